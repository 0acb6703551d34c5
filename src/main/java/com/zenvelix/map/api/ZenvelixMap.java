package com.zenvelix.map.api;

/**
 * The map shown by a ZenvelixMapView. Maps are a plain stand-in here: no map engine draws tiles.
 */
public class ZenvelixMap {
}

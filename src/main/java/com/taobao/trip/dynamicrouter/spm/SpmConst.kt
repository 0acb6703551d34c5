/*
 * Object with no members; it declares nothing beyond its name.
 */
package com.taobao.trip.dynamicrouter.spm

object SpmConst

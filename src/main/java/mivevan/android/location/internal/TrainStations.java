package mivevan.android.location.internal;

import java.io.Serializable;

/**
 * Railway stations near a location, as listed in the reverse geocoding answer.
 */
public class TrainStations implements Serializable {
    private static final long serialVersionUID = 1L;
}

// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

/** The location service; it reports no fix. */
public class MKLocationManager {
}

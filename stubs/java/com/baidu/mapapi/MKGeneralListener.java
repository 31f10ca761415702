// Stand-in for the Baidu Map SDK v1 (not served by any registry): maps kept in memory, nothing drawn from a map service.
package com.baidu.mapapi;

/** Told about key and network problems; the stand-in has none to report. */
public interface MKGeneralListener {
}

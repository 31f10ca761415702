// Stand-in for the Tencent AV (QAVSDK) live video SDK (not served by any registry): rooms and members in memory, no video.
package com.tencent.av.sdk;

import java.util.HashMap;
import java.util.Map;

/** A multi-member room. */
public class AVRoomMulti extends AVRoom {

    private final Map<String, AVEndpoint> mEndpoints = new HashMap<String, AVEndpoint>();

    AVRoomMulti(int roomId) {
        super(roomId);
    }

    /**
     * The member with this id. Nothing here tells who is in the room on the service's side, so
     * every member asked for is taken as present.
     */
    public synchronized AVEndpoint getEndpointById(String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        AVEndpoint endpoint = mEndpoints.get(id);
        if (endpoint == null) {
            endpoint = new AVEndpoint(id);
            mEndpoints.put(id, endpoint);
        }
        return endpoint;
    }
}

// Stand-in for the Tencent AV (QAVSDK) live video SDK (not served by any registry): rooms and members in memory, no video.
package com.tencent.av.sdk;

/** The signed-in session: one room at a time and the microphone. */
public class AVContext {

    private final String mIdentifier;
    private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl();
    private AVRoomMulti mRoom;

    public AVContext(String identifier) {
        mIdentifier = identifier;
    }

    public AVAudioCtrl getAudioCtrl() {
        return mAudioCtrl;
    }

    /** The room entered, or null. */
    public AVRoom getRoom() {
        return mRoom;
    }

    /** Enters (creating if needed) the room; entering always succeeds. */
    public AVRoomMulti enterRoom(int roomId) {
        mRoom = new AVRoomMulti(roomId);
        mRoom.getEndpointById(mIdentifier);
        return mRoom;
    }

    public void exitRoom() {
        mRoom = null;
    }
}

/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.manager.config.protocol;

import java.nio.ByteBuffer;

/**
 * Config request, packed big-endian: total size (2), command (2), app id (4), sequence id (4),
 * device type (2).
 */
public class TCLCSConfReq {
	public int mTotalSize;
	public int mCmdType;
	public int mAppID;
	public int mSequenecID;
	public int mDeviceType;

	public byte[] pack() {
		ByteBuffer buf = ByteBuffer.allocate(mTotalSize);
		buf.putShort((short) mTotalSize);
		buf.putShort((short) mCmdType);
		buf.putInt(mAppID);
		buf.putInt(mSequenecID);
		buf.putShort((short) mDeviceType);
		return buf.array();
	}
}

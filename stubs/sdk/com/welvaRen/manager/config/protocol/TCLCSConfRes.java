/* Stand-in for the welvaRen partner SDK (not available here): only the members this app calls. */
package com.welvaRen.manager.config.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Config answer, packed big-endian: service count (2), then per service its name, address count
 * (2) and per address the host, port (4) and timeout (4); strings are a length (2) and UTF-8.
 */
public class TCLCSConfRes {
	public int mSvrInfoNum;
	public TCLCSSvrInfoStruct[] mSvrList;

	public static TCLCSConfRes unpack(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);
		TCLCSConfRes res = new TCLCSConfRes();
		res.mSvrInfoNum = buf.getShort();
		res.mSvrList = new TCLCSSvrInfoStruct[res.mSvrInfoNum];
		for (int i = 0; i < res.mSvrInfoNum; i++) {
			TCLCSSvrInfoStruct svr = new TCLCSSvrInfoStruct();
			svr.mName = string(buf);
			svr.mCount = buf.getShort();
			svr.mInfo = new TCLCSSvrAddrStruct[svr.mCount];
			for (int j = 0; j < svr.mCount; j++) {
				svr.mInfo[j] = new TCLCSSvrAddrStruct();
				svr.mInfo[j].mIP = string(buf);
				svr.mInfo[j].mPort = buf.getInt();
				svr.mInfo[j].mTimeout = buf.getInt();
			}
			res.mSvrList[i] = svr;
		}
		return res;
	}

	private static String string(ByteBuffer buf) {
		byte[] b = new byte[buf.getShort()];
		buf.get(b);
		return new String(b, Charset.forName("UTF-8"));
	}
}

/*
 * Lets one stream be reused over new byte arrays by overwriting the inherited buf, pos, mark and
 * count fields.
 */
package com.raltavel.rslCore;

import java.io.ByteArrayInputStream;

/**
 * ByteArrayInputStream that can be re-pointed at another buffer.
 */
public class RSLByteArrayInputStream extends ByteArrayInputStream {
	public RSLByteArrayInputStream() {
		super(new byte[0]);
	}

	public RSLByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	public RSLByteArrayInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	public void wrap(byte[] buf) {
		reset();
		this.buf = buf;
		pos = 0;
		mark = 0;
		count = buf.length;
	}

	public void wrap(byte[] buf, int pos, int count) {
		reset();
		this.buf = buf;
		this.pos = pos;
		// Clamps the end to the array. With pos 4 and count 10 on an 8-byte array, bytes 4 to 7
		// are read. Setting mark to pos makes reset return to the window start.
		this.count = Math.min(pos + count, buf.length);
		this.mark = pos;
	}
}

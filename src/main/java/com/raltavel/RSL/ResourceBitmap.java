package com.raltavel.RSL;

import android.graphics.Bitmap;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ResourceBitmap implements Externalizable {
	public Bitmap bmp;
	public int id;

	/**
	 * Holds a Bitmap together with the resource id it belongs to. Only the
	 * id is written when serialized; the Bitmap is looked up again through
	 * EasyRsrc when read back.
	 * @param toBeRsarialized Bitmap to hold
	 * @param RID Resource id of the Bitmap
	 */
	public ResourceBitmap(Bitmap toBeRsarialized, int RID) {
		bmp = toBeRsarialized;
		id = RID;
	}

	public ResourceBitmap() {
	}

	/**
	 * Writes exactly one int. readExternal must read back the same.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		id = in.readInt();
		// bmp becomes whatever EasyRsrc returns for id, not the instance that was written.
		bmp = EasyRsrc.getBitmap(id);
	}

	/**
	 * bmp must be non-null.
	 */
	public void recycle() {
		bmp.recycle();
	}
}

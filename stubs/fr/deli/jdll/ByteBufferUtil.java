/* Stand-in for the fr.deli framework's ByteBufferUtil (its native JDll is not rebuilt): copies between
 * arrays and byte buffers at absolute byte indices, in the machine's byte order as the native copy did
 * (whatever order the buffer object is set to); every copy works on the whole capacity, whatever the
 * buffer's position and limit, which it leaves as they are. */
package fr.deli.jdll;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferUtil
{
	/** The whole capacity of the buffer, in the machine's byte order. */
	private static ByteBuffer nativeView(ByteBuffer buffer)
	{
		return buffer.duplicate().clear().order(ByteOrder.nativeOrder());
	}

	public static void set(float[] src, int offset, int n, ByteBuffer dst, int byteIndex)
	{
		dst = nativeView(dst);
		for (int i = 0; i < n; i++)
		{
			dst.putFloat(byteIndex + i * Float.BYTES, src[offset + i]);
		}
	}

	public static void set(short[] src, int offset, int n, ByteBuffer dst, int byteIndex)
	{
		dst = nativeView(dst);
		for (int i = 0; i < n; i++)
		{
			dst.putShort(byteIndex + i * Short.BYTES, src[offset + i]);
		}
	}

	public static void set(byte[] src, int offset, int n, ByteBuffer dst, int byteIndex)
	{
		dst = nativeView(dst);
		for (int i = 0; i < n; i++)
		{
			dst.put(byteIndex + i, src[offset + i]);
		}
	}

	public static void get(float[] dst, int offset, int n, ByteBuffer src, int byteIndex)
	{
		src = nativeView(src);
		for (int i = 0; i < n; i++)
		{
			dst[offset + i] = src.getFloat(byteIndex + i * Float.BYTES);
		}
	}

	public static void get(short[] dst, int offset, int n, ByteBuffer src, int byteIndex)
	{
		src = nativeView(src);
		for (int i = 0; i < n; i++)
		{
			dst[offset + i] = src.getShort(byteIndex + i * Short.BYTES);
		}
	}

	public static void copyByteBuffer(ByteBuffer src, int srcIndex, int length, ByteBuffer dst, int dstIndex)
	{
		src = nativeView(src);
		dst = nativeView(dst);
		for (int i = 0; i < length; i++)
		{
			dst.put(dstIndex + i, src.get(srcIndex + i));
		}
	}

	/** Copies length bytes; the last argument is not used here. */
	public static void rollingCopy(ByteBuffer src, int srcIndex, int length, ByteBuffer dst, int dstIndex, Object unused)
	{
		copyByteBuffer(src, srcIndex, length, dst, dstIndex);
	}
}

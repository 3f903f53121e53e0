// Stand-in for libGDX 0.9.9's native library in tests. Its desktop build holds Linux x86 code
// only, and no later build has the same native methods, so on Arm there is nothing to load.
// These Robolectric shadows do in Java the native work that the wallpaper's jobs reach.
// Native methods with no shadow here (freeing memory, blend and scale modes) do nothing, as
// Robolectric makes them.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

public final class GdxNatives {

	private GdxNatives() {
	}

	@Implements(GdxNativesLoader.class)
	public static class ShadowGdxNativesLoader {
		/** There is no native library to load: the shadows below do its work. */
		@Implementation
		protected static void load() {
		}
	}

	@Implements(Matrix4.class)
	public static class ShadowMatrix4 {
		/** mata := mata * matb, both 4x4 and column major. */
		@Implementation
		protected static void mul(float[] mata, float[] matb) {
			float[] product = new float[16];
			for (int col = 0; col < 4; col++)
				for (int row = 0; row < 4; row++)
					for (int k = 0; k < 4; k++)
						product[col * 4 + row] += mata[k * 4 + row] * matb[col * 4 + k];
			System.arraycopy(product, 0, mata, 0, 16);
		}

		@Implementation
		protected static boolean inv(float[] values) {
			Matrix4 matrix = new Matrix4(values);
			try {
				matrix.inv();
			} catch (RuntimeException singular) {
				return false;
			}
			System.arraycopy(matrix.val, 0, values, 0, 16);
			return true;
		}

		@Implementation
		protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
			Matrix4 matrix = new Matrix4(mat);
			Vector3 vec = new Vector3();
			for (int i = offset; i < offset + numVecs * stride; i += stride) {
				vec.set(vecs[i], vecs[i + 1], vecs[i + 2]).prj(matrix);
				vecs[i] = vec.x;
				vecs[i + 1] = vec.y;
				vecs[i + 2] = vec.z;
			}
		}
	}

	@Implements(BufferUtils.class)
	public static class ShadowBufferUtils {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
			return ByteBuffer.allocateDirect(numBytes);
		}

		/** Copies the floats to the start of the buffer, whatever its position. */
		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
			((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer().put(src, offset, numFloats);
		}
	}

	@Implements(Gdx2DPixmap.class)
	public static class ShadowGdx2DPixmap {
		/**
		 * Decodes a JPEG or PNG into RGB888 pixels, or RGBA8888 where it has alpha, as libGDX does
		 * for the format 0 that its callers ask for. Returns null when the data is no picture.
		 */
		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
			BufferedImage image;
			try {
				image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
			} catch (IOException unreadable) {
				image = null;
			}
			if (image == null) return null;
			boolean alpha = image.getColorModel().hasAlpha();
			ByteBuffer pixels = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * (alpha ? 4 : 3));
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0; x < image.getWidth(); x++) {
					int argb = image.getRGB(x, y);
					pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb);
					if (alpha) pixels.put((byte) (argb >>> 24));
				}
			pixels.flip();
			nativeData[1] = image.getWidth();
			nativeData[2] = image.getHeight();
			nativeData[3] = alpha ? Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 : Gdx2DPixmap.GDX2D_FORMAT_RGB888;
			return pixels;
		}
	}
}

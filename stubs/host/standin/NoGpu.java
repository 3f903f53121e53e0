// Part of the GPU stand-in for tests: Robolectric, the Android host here, has no GPU.
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Makes GPU interfaces whose every call does nothing and answers its type's default value, but for
 * glGenTextures, which hands out new texture names as a GPU does.
 */
public final class NoGpu {
	private static int textures;

	private NoGpu() {
	}

	public static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures") && args[1] instanceof IntBuffer names)
				for (int i = 0; i < (int) args[0]; i++)
					names.put(names.position() + i, ++textures);
			Class<?> answer = method.getReturnType();
			return answer.isPrimitive() && answer != void.class ? Array.get(Array.newInstance(answer, 1), 0) : null;
		}));
	}
}

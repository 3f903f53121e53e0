// Part of the GPU stand-in for tests: Robolectric, the Android host here, has no GPU.
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/** Makes GPU interfaces whose every call does nothing and answers its type's default value. */
public final class NoGpu {

	private NoGpu() {
	}

	public static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			Class<?> answer = method.getReturnType();
			return answer.isPrimitive() && answer != void.class ? Array.get(Array.newInstance(answer, 1), 0) : null;
		}));
	}
}

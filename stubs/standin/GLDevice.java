/*
 * Stand-in for the OpenGL ES 1.x device (javax.microedition.khronos.opengles.GL10/GL11; the
 * interfaces come with android-all, the device behind them is what Robolectric lacks). It draws
 * no pixels. `new GLDevice()` makes one; its `gl` (a dynamic proxy implementing GL10 and GL11)
 * is what the renderer is handed. It hands out texture names from glGenTextures, keeps the size
 * of each texture's last glTexImage2D upload, and records what was drawn since the last reset():
 * draws() (mode, vertex count, bound texture, colour, vertices and texture coordinates of each
 * glDrawArrays/glDrawElements) and clears() (the clear colour of each glClear). GLDevice.of(gl)
 * finds the device behind a proxy. Calls it has no use for are accepted and answer 0/false/null.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLDevice implements InvocationHandler {

	/** One draw call as the device got it. */
	public static class Draw {
		public final int mode;
		public final int count;
		/** The bound texture's name, 0 when GL_TEXTURE_2D is off. */
		public final int texture;
		/** r, g, b, a in 0..1. */
		public final float[] color;
		/** The drawn vertices from the vertex pointer, or null when it was not a FloatBuffer. */
		public final float[] vertices;
		/** The texture coordinates, when textured and the array is on; else null. */
		public final float[] texCoords;

		Draw(int mode, int count, int texture, float[] color, float[] vertices, float[] texCoords) {
			this.mode = mode;
			this.count = count;
			this.texture = texture;
			this.color = color;
			this.vertices = vertices;
			this.texCoords = texCoords;
		}

		@Override
		public String toString() {
			return "draw mode " + mode + " count " + count + " texture " + texture + " color "
					+ Arrays.toString(color) + " vertices " + Arrays.toString(vertices);
		}
	}

	public final GL11 gl;

	private final List<Draw> draws = new ArrayList<Draw>();
	private final List<float[]> clears = new ArrayList<float[]>();
	private final Map<Integer, int[]> textures = new HashMap<Integer, int[]>();
	private final Set<Integer> enabled = new HashSet<Integer>();
	private final Set<Integer> clientStates = new HashSet<Integer>();
	private int nextTexture = 1;
	private int boundTexture = 0;
	private float[] color = {1, 1, 1, 1};
	private float[] clearColor = {0, 0, 0, 0};
	private Buffer vertexPointer;
	private int vertexSize;
	private Buffer texCoordPointer;
	private int texCoordSize;

	public GLDevice() {
		gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, this);
	}

	public static GLDevice of(GL10 gl) {
		return (GLDevice) Proxy.getInvocationHandler(gl);
	}

	public synchronized List<Draw> draws() {
		return new ArrayList<Draw>(draws);
	}

	public synchronized List<float[]> clears() {
		return new ArrayList<float[]>(clears);
	}

	/** Width and height of the texture's last upload ({0, 0} before one), null if no such name. */
	public synchronized int[] textureSize(int name) {
		return textures.get(name);
	}

	/** Texture names handed out and not deleted. */
	public synchronized int textureCount() {
		return textures.size();
	}

	/** Forgets what was drawn; textures and GL state stay. */
	public synchronized void reset() {
		draws.clear();
		clears.clear();
	}

	/** One line on what was drawn since the last reset. */
	public synchronized String summary() {
		Set<Integer> used = new HashSet<Integer>();
		int textured = 0;
		for (Draw d : draws) {
			if (d.texture != 0) {
				textured++;
				used.add(d.texture);
			}
		}
		return clears.size() + " clears, " + draws.size() + " draws (" + textured + " textured, "
				+ used.size() + " textures), " + textures.size() + " textures held";
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] a) {
		switch (method.getName()) {
		case "glGenTextures":
			genTextures((Integer) a[0], a[1], a.length > 2 ? (Integer) a[2] : 0);
			return null;
		case "glDeleteTextures":
			deleteTextures((Integer) a[0], a[1], a.length > 2 ? (Integer) a[2] : 0);
			return null;
		// Answers true as soon as glGenTextures hands the name out, unlike OpenGL ES, which
		// answers false until the name is first bound.
		case "glIsTexture":
			return textures.containsKey(a[0]);
		case "glBindTexture":
			boundTexture = (Integer) a[1];
			return null;
		case "glTexImage2D":
			if (textures.containsKey(boundTexture))
				textures.put(boundTexture, new int[] {(Integer) a[3], (Integer) a[4]});
			return null;
		case "glEnable":
			enabled.add((Integer) a[0]);
			return null;
		case "glDisable":
			enabled.remove(a[0]);
			return null;
		case "glEnableClientState":
			clientStates.add((Integer) a[0]);
			return null;
		case "glDisableClientState":
			clientStates.remove(a[0]);
			return null;
		case "glColor4f":
			color = new float[] {(Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]};
			return null;
		case "glColor4x":
			color = new float[] {(Integer) a[0] / 65536f, (Integer) a[1] / 65536f, (Integer) a[2] / 65536f,
					(Integer) a[3] / 65536f};
			return null;
		case "glColor4ub":
			color = new float[] {((Byte) a[0] & 255) / 255f, ((Byte) a[1] & 255) / 255f,
					((Byte) a[2] & 255) / 255f, ((Byte) a[3] & 255) / 255f};
			return null;
		case "glClearColor":
			clearColor = new float[] {(Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]};
			return null;
		case "glClear":
			clears.add(clearColor.clone());
			return null;
		case "glVertexPointer":
			vertexSize = (Integer) a[0];
			vertexPointer = a[3] instanceof Buffer ? (Buffer) a[3] : null;
			return null;
		case "glTexCoordPointer":
			texCoordSize = (Integer) a[0];
			texCoordPointer = a[3] instanceof Buffer ? (Buffer) a[3] : null;
			return null;
		case "glDrawArrays":
			draw((Integer) a[0], (Integer) a[1], (Integer) a[2]);
			return null;
		case "glDrawElements":
			draw((Integer) a[0], -1, (Integer) a[1]);
			return null;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == a[0];
		case "toString":
			return "GLDevice stand-in: " + summary();
		// glGetString gives null here, where a real device returns a string.
		default:
			return defaultValue(method.getReturnType());
		}
	}

	private void genTextures(int n, Object names, int offset) {
		for (int i = 0; i < n; i++) {
			// Names count up from 1 and are never reused after glDeleteTextures, while a real
			// driver may hand a deleted name out again.
			int name = nextTexture++;
			textures.put(name, new int[] {0, 0});
			if (names instanceof int[]) ((int[]) names)[offset + i] = name;
			else ((IntBuffer) names).put(((IntBuffer) names).position() + i, name);
		}
	}

	private void deleteTextures(int n, Object names, int offset) {
		for (int i = 0; i < n; i++) {
			int name = names instanceof int[] ? ((int[]) names)[offset + i]
					: ((IntBuffer) names).get(((IntBuffer) names).position() + i);
			textures.remove(name);
			if (boundTexture == name) boundTexture = 0;
		}
	}

	/** first is -1 for indexed draws, whose vertices are not copied. */
	private void draw(int mode, int first, int count) {
		int texture = enabled.contains(GL10.GL_TEXTURE_2D) ? boundTexture : 0;
		float[] vertices = first < 0 ? null : copy(vertexPointer, vertexSize, first, count);
		float[] texCoords = first < 0 || texture == 0 || !clientStates.contains(GL10.GL_TEXTURE_COORD_ARRAY) ? null
				: copy(texCoordPointer, texCoordSize, first, count);
		draws.add(new Draw(mode, count, texture, color.clone(), vertices, texCoords));
	}

	private static float[] copy(Buffer pointer, int size, int first, int count) {
		if (!(pointer instanceof FloatBuffer)) return null;
		FloatBuffer b = (FloatBuffer) pointer;
		int start = b.position() + first * size;
		int n = Math.max(0, Math.min(count * size, b.limit() - start));
		float[] out = new float[n];
		for (int i = 0; i < n; i++) out[i] = b.get(start + i);
		return out;
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}

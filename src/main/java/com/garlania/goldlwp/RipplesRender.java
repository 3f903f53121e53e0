/*
 * Draws a live wallpaper of rippling water over a background picture. A 51x51 height grid advances
 * at a fixed 33 ms tick, is blended between its last two steps, and bends the texture coordinates
 * of a flat mesh so the picture looks refracted. Up to MAX_COUNT small textured objects, each with
 * its own 10x10 height grid, drift over the surface and are pushed by touches. The constructor
 * reads preferences, and create() must run before render() to build the grids, meshes, indices and
 * textures. Each frame, render() reads touch and accelerometer input, steps the simulation, swaps
 * buffers and draws. Static fields hold settings and texture state shared with other code.
 */
package com.garlania.goldlwp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class RipplesRender extends GdxTemplate implements InputProcessor {
	static int debug_tmp = 0;
	public static boolean audio_enable = false;
	public static boolean acc_enable = false;
	public static boolean fly_enable = true;
	/**
	 * loadPreferences stores twice the chosen value, so the default "2" gives 4; times RADIUS it
	 * is the touch radius in grid cells.
	 */
	public static int ripple_size = 2;
	public static int background_img = 1;
	public static int fly_count = 5;
	public static boolean portrait = true;
	public static String photo_path = "";
	public static String background_path = "";
	public static String frame_name = "";
	public static String frame_size = "";

	/**
	 * Grid size in cells; each row has WIDTH+1 vertices and one world unit equals one cell, so the
	 * mesh spans 0..50.
	 */
	final static short WIDTH = 50;
	final static short HEIGHT = 50;
	final static short FLY_WIDTH = 9;
	final static short FLY_HEIGHT = 9;

	/**
	 * Equals 1/WIDTH and maps a grid coordinate to a texture coordinate in 0..1.
	 */
	final static float INV_WIDTH = 0.02f;
	final static float INV_HEIGHT = 0.02f;
	/**
	 * Depth pushed into the centre of a touch; touchWater clamps each cell to -10..10.
	 */
	final static float DISPLACEMENT = -10f;
	/**
	 * Every cell is multiplied by this each tick, so an untouched wave falls to about 0.35 of its
	 * height after 10 ticks.
	 */
	final static float DAMPING = 0.9f;
	final static int RADIUS = 1;
	/**
	 * Fixed simulation step in seconds; accum carries the frame time not yet simulated.
	 */
	final static float TICK = 0.033f;
	float accum;

	SpriteBatch batch;

	PerspectiveCamera camera;
	Mesh mesh;
	Mesh mesh_object_1;

	/**
	 * last and curr are swapped after every tick; intp is their blend, used only for drawing.
	 */
	float[][] last;
	float[][] curr;
	float[][] intp;
	/**
	 * Indexed [object][x][y], one small height grid per floating object.
	 */
	float[][][] last_object_1;
	float[][][] curr_object_1;
	float[][][] intp_object_1;

	float[] vertices;
	float[] fly_vertices;
	float accel = 0;
	float accel_x = 0;
	float accel_y = 0;
	float accel_z = 0;
	/**
	 * Holds the texture data of the latest background; render rebuilds a texture from it when
	 * texture is null.
	 */
	static TextureData backupdata = null;
	static String current_path = "";
	/**
	 * Raised by setBackground and updateTexture; render calls composeTexture while it is true, and
	 * composeTexture clears it only after a successful load.
	 */
	static boolean texture_update = true;
	boolean initialized = false;
	/**
	 * Once true, updateVertices with face 4 no longer rewrites the object mesh.
	 */
	boolean updated_object = false;
	boolean updated_back = false;
	Texture texture = null;
	Texture texture_object_1 = null;

	/**
	 * The z = 0 plane through the origin, spanned by the x and y axes, where the mesh lies; pick
	 * rays are intersected with it.
	 */
	Plane plane = new Plane(new Vector3(), new Vector3(1, 0, 0), new Vector3(0, 1, 0));
	Vector3 point = new Vector3();
	Bitmap bmpBackground = null;
	Bitmap bmpFrame = null;
	Pixmap pxm = null;
	Pixmap pxm_rot = null;
	Rect rect1 = new Rect(85, 80, 272, 376);
	Rect rect2 = new Rect(49, 45, 414, 309);

	int prev_drop = 0;
	int prev_splash = 0;
	long prev_splash_time = 0;

	final long prev_splash_time_limit = 500;
	long touch_motion_length = 0;
	int touch_start_x = 0;
	int touch_start_y = 0;
	long second = 0;
	int prev_width = 0;
	int prev_height = 0;
	
	/**
	 * z holds the accumulated rotation angle in degrees, passed to glRotatef.
	 */
	Vector3[] pos_object_1 = new Vector3[MAX_COUNT];
	Vector3[] acc_object_1 = new Vector3[MAX_COUNT];
	Vector3[] speed_object = new Vector3[MAX_COUNT];
	/**
	 * size scales an object when drawn; rotate is the degrees added to its angle each frame.
	 */
	float[] size = new float[MAX_COUNT];
	float[] rotate = new float[MAX_COUNT];
	Random rnd = new Random();
	final static int MAX_COUNT = 10;

	public RipplesRender(Context context)
	{
		loadPreferences(context);
	}

	private void loadPreferences(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		acc_enable = sharedPref.getBoolean("acc_enable", false);
		fly_enable = sharedPref.getBoolean("fly_enable", true);
		// The preference is stored as a string, so a non-numeric value throws
		// NumberFormatException here.
		ripple_size = Integer.parseInt(sharedPref.getString("ripple_size", "2")) * 2;
		fly_count = Integer.parseInt(sharedPref.getString("fly_count", "5"));
		// setBackground also raises texture_update, so the first render after this loads the
		// chosen picture.
		setBackground(Integer.parseInt(sharedPref.getString("background_img", "1")));
	}

	long lastTick = TimeUtils.nanoTime();
	int rot = 0;
    @SuppressLint({
            "DefaultLocale", "NewApi"
    })
    @Override
	public void create() {

		// The vectors must exist before generate() writes their fields.
		for (int i = 0; i < MAX_COUNT; i++) {
			pos_object_1[i] = new Vector3();
			acc_object_1[i] = new Vector3();
			speed_object[i] = new Vector3();
		}
		generate();
		Gdx.gl.glEnable(GL10.GL_ALPHA_TEST);
		prev_width = Gdx.graphics.getWidth();
		prev_height = Gdx.graphics.getHeight();
		// Both viewport sides use the width, so the aspect is 1; at height 25 with a 90-degree
		// field of view the visible half-extent is tan(45°)*25 = 25, so the view covers exactly
		// 0..50.
		camera = new PerspectiveCamera(90, Gdx.graphics.getWidth(), Gdx.graphics.getWidth());
		camera.position.set(25, 25, 25);
		camera.near = 0.1f;
		camera.far = 1000;

		// One more entry than cells in each direction, one per vertex.
		last = new float[WIDTH + 1][HEIGHT + 1];
		curr = new float[WIDTH + 1][HEIGHT + 1];
		intp = new float[WIDTH + 1][HEIGHT + 1];
		last_object_1 = new float[MAX_COUNT][FLY_WIDTH + 1][FLY_HEIGHT + 1];
		curr_object_1 = new float[MAX_COUNT][FLY_WIDTH + 1][FLY_HEIGHT + 1];
		intp_object_1 = new float[MAX_COUNT][FLY_WIDTH + 1][FLY_HEIGHT + 1];

		// Five floats per vertex: x, y, z, u, v.
		vertices = new float[(WIDTH + 1) * (HEIGHT + 1) * 5];
		fly_vertices = new float[(FLY_WIDTH + 1) * (FLY_HEIGHT + 1) * 5];

		// Two triangles of three indices per cell, 15000 indices for 2601 vertices, which fits in
		// short indices.
		mesh = new Mesh(false, (WIDTH + 1) * (HEIGHT + 1), 3 * 2 * WIDTH * HEIGHT, new VertexAttribute(Usage.Position, 3, "a_Position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords") );
		// Rotations 0 and 180 count as landscape here; render later corrects portrait from the
		// actual surface width and height.
		switch(MyLiveWallpaperService.display.getRotation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			portrait = false;
			break;                                       
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			portrait = true;
			break;
		}

        // Must come after portrait is set, because it picks the picture's file name prefix.
        composeTexture();
		mesh_object_1 = new Mesh(false, (FLY_WIDTH + 1) * (FLY_HEIGHT + 1), 3 * 2 * FLY_WIDTH * FLY_HEIGHT, new VertexAttribute(Usage.Position, 3, "a_Position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords") );
		// Needs both meshes to exist, since it sets indices on each.
		createIndices();
		// curr is all zero here, so the background starts with unshifted texture coordinates.
		updateVertices(curr, 0);
		for (int i=0; i<fly_count; i++)
		updateVertices(intp_object_1[i], 4);
		initialized = true;
		batch = new SpriteBatch();
	}

	private void generate() {
	    for (int i=0;i<MAX_COUNT;i++) {
	    	// Integer positions in 0..WIDTH-1 and 0..HEIGHT-1.
	    	pos_object_1[i].x = 0*WIDTH + Math.abs(rnd.nextInt())%WIDTH;
	    	pos_object_1[i].y = 0*HEIGHT + Math.abs(rnd.nextInt())%HEIGHT;
	    	// x speed is 0.0002..0.0004 in steps of 0.00005, and y speed is 0.0001..0.00022;
	    	// render adds these to the acceleration every frame.
	    	speed_object[i].x = 0.0002f + 0.00005f * (Math.abs(rnd.nextInt())%5);
	    	speed_object[i].y = 0.0001f + 0.00003f * (Math.abs(rnd.nextInt())%5);
	    	// size is 1..1.95 and rotate is 0.2..1.1 degrees per frame.
	    	size[i] = 1 + 0.05f * (Math.abs(rnd.nextInt())%20);
	    	rotate[i] = 0.2f + 0.1f * (Math.abs(rnd.nextInt())%10);
	    }
	}

	@Override
	public void resize(int width, int height) {
		// Objects are scattered again only when the surface size really changes; a repeated resize
		// to the same size keeps them.
		if ((width!=prev_width) || (height!=prev_height)) {
			prev_width = width;
			prev_height = height;
			generate();
		}
	}

	/**
	 * Static, so settings code can call it without an instance; the new picture loads on the next
	 * render.
	 */
	public static void setBackground(int background) {
		RipplesRender.background_img = background;
		texture_update = true;
	}

	/**
	 * Builds two triangles per cell; for the first cell idx is 0, giving (0,1,51) and (1,52,51) on
	 * the background mesh.
	 */
	private void createIndices() {
		short[] indices = new short[3 * 2 * WIDTH * HEIGHT];
		int i = 0;
		for( short y = 0; y < HEIGHT; y++ ) {
			// Each row restarts at y*(WIDTH+1), so the last vertex of a row never starts a cell.
			short idx = (short)(y * (WIDTH+1));
			for( short x = 0; x < WIDTH; x++ ) {
				indices[i++] = idx;
				indices[i++] = (short)(idx+1);
				indices[i++] = (short)(idx+ WIDTH + 1);

				indices[i++] = (short)(idx+1);
				indices[i++] = (short)(idx+ WIDTH + 2);
				indices[i++] = (short)(idx+ WIDTH + 1);
				idx++;
			}
		}
		mesh.setIndices(indices);
		i = 0;
		indices = new short[3 * 2 * FLY_WIDTH * FLY_HEIGHT];

		for( short y = 0; y < FLY_HEIGHT; y++ ) {
			short idx = (short)(y * (FLY_WIDTH+1));
			for( short x = 0; x < FLY_WIDTH; x++ ) {
				indices[i++] = idx;
				indices[i++] = (short)(idx+1);
				indices[i++] = (short)(idx+ FLY_WIDTH + 1);

				indices[i++] = (short)(idx+1);
				indices[i++] = (short)(idx+ FLY_WIDTH + 2);
				indices[i++] = (short)(idx+ FLY_WIDTH + 1);
				idx++;
			}
		}
		mesh_object_1.setIndices(indices);
	}

	// face_no 0: background mesh, 4: object mesh
	private void updateVertices(float[][] curr, int face_no) {
		int i = 0;
		float yd = 0;
		float xd = 0;
		switch (face_no) 
		{
		case 0:
			for(int y = 0; y <= HEIGHT; y++) {
				for(int x = 0; x <= WIDTH; x++) {
					// Border vertices get no shift, which pins the picture's edges and keeps the
					// x-1/x+1 reads inside the array.
					if( x > 0 && x < WIDTH && y > 0 && y < HEIGHT ) 
					{
						xd = (curr[x-1][y] - curr[x+1][y]);
						yd = (curr[x][y-1] - curr[x][y+1]);
					} else {
						xd = 0;
						yd = 0;
					}
					vertices[i++] = x;
					vertices[i++] = y;
					vertices[i++] = 0;
					// Example: at x=10 with curr[9][10]=2 and curr[11][10]=-1, xd is 3 and u is
					// 13*0.02 = 0.26 instead of 0.2.
					vertices[i++] = (x + xd) * INV_WIDTH;
					vertices[i++] = (y + yd) * INV_HEIGHT;
				}
			}
			mesh.setVertices(vertices);
			updated_back = true;
			break;
		case 4:
			if (!updated_object) {
				for(int y = 0; y <= FLY_HEIGHT; y++) {
					for(int x = 0; x <= FLY_WIDTH; x++) {
						if( x > 0 && x < FLY_WIDTH && y > 0 && y < FLY_HEIGHT ) 
						{
							xd = (curr[x-1][y] - curr[x+1][y]);
							yd = (curr[x][y-1] - curr[x][y+1]);
						} else {
							xd = 0;
							yd = 0;
						}
						// Integer division makes FLY_WIDTH/2 equal 4, so positions run -4..5
						// around the origin that glTranslatef and glRotatef use.
						fly_vertices[i++] = x - FLY_WIDTH/2;
						fly_vertices[i++] = y - FLY_HEIGHT/2;
						fly_vertices[i++] = 0;
						// Scaling by WIDTH/FLY_WIDTH stretches the texture over the small grid: at
						// x=9, 9*0.02*50/9 = 1.0.
						fly_vertices[i++] = (x + xd) * INV_WIDTH * WIDTH/FLY_WIDTH;
						fly_vertices[i++] = (y + yd) * INV_HEIGHT * HEIGHT/FLY_HEIGHT;
					}
				}
				mesh_object_1.setVertices(fly_vertices);
				updated_object = true;
			}
			break;
		}
	}

	/**
	 * On entry last holds the newest state and curr the one before it; each inner cell becomes its
	 * four neighbours' average in last minus its own older value. Border cells are only damped, so
	 * the edges die away to zero.
	 */
	private void updateWater() {
		for(int y = 0; y < HEIGHT + 1; y++ ) {
			for( int x = 0; x < WIDTH + 1; x++ ) {
				if( x > 0 && x < WIDTH && y > 0 && y < HEIGHT ) {
					curr[x][y] = (last[x - 1][y] + last[x + 1][y] + last[x][y + 1] + last[x][y - 1]) / 4 - curr[x][y];
				}
				curr[x][y] *= DAMPING;
			}
		}
		for (int i=0; i<fly_count; i++) {
			for(int y = 0; y < FLY_HEIGHT + 1; y++ ) {
				for( int x = 0; x < FLY_WIDTH + 1; x++ ) {
					if( x > 0 && x < FLY_WIDTH && y > 0 && y < FLY_HEIGHT ) {
						curr_object_1[i][x][y] = (last_object_1[i][x - 1][y] + last_object_1[i][x + 1][y] + last_object_1[i][x][y + 1] + last_object_1[i][x][y - 1]) / 4 - curr_object_1[i][x][y];
					}
					curr_object_1[i][x][y] *= DAMPING;
				}
			}
		}
	}

	/**
	 * After the swap in render, last is the newer step, so alpha near 1 favours it. The loops stop
	 * before WIDTH and HEIGHT, so the last row and column of intp stay zero, matching the
	 * unshifted border.
	 */
	private void interpolateWater( float alpha ) {
		for( int y = 0; y < HEIGHT; y++ ) {
			for( int x = 0; x < WIDTH; x++ ) {
				intp[x][y] = last[x][y] * alpha + (1 - alpha) * curr[x][y]; 
			}
		}
		for (int i=0; i<fly_count; i++) {
			for( int y = 0; y < FLY_HEIGHT; y++ ) {
				for( int x = 0; x < FLY_WIDTH; x++ ) {
					intp_object_1[i][x][y] = last_object_1[i][x][y] * alpha + (1 - alpha) * curr_object_1[i][x][y]; 
				}
			}
		}
		
	}

	/**
	 * Pushes every active object: its acceleration gains 0.25/(1+dx) on each axis and is clamped
	 * to ±0.05. An object at x=20 touched at x=10 gets 0.25/16 ≈ 0.016.
	 */
	private void touchWater (Vector3 point, int rad) {
		for (int i=0; i<fly_count; i++) {
			acc_object_1[i].z = (float)Math.random()*0.5f;
			acc_object_1[i].x += 0.25f/(1+(pos_object_1[i].x+5 - point.x));
			acc_object_1[i].y += 0.25f/(1+(pos_object_1[i].y+2 - point.y));
			if (acc_object_1[i].x > 0.05) acc_object_1[i].x = 0.05f;
			if (acc_object_1[i].y > 0.05) acc_object_1[i].y = 0.05f;
			if (acc_object_1[i].x < -0.05) acc_object_1[i].x = -0.05f;
			if (acc_object_1[i].y < -0.05) acc_object_1[i].y = -0.05f;
		}
		// Covers the half-open square [p-rad, p+rad), clipped to [0, WIDTH) and [0, HEIGHT).
		for( int y = Math.max( 0, (int)point.y - rad ); y < Math.min( HEIGHT, (int)point.y + rad ); y++ ) {
			for( int x = Math.max( 0, (int)point.x - rad ); x < Math.min( WIDTH, (int)point.x + rad ); x++ ) {					
				// dst2 gives the squared distance, so sqrt yields the distance d; the bump is
				// -10*max(0, cos(π/2·d/rad)), which is -10 at the centre and 0 at d = rad.
				float val = curr[x][y] + DISPLACEMENT * Math.max( 0, (float)Math.cos( 0.5f * Math.PI * Math.sqrt( point.dst2( x, y, 0 ) ) / rad ) );
				if( val < -10 )
					val = -10f;
				else if( val > 10 )
					val = 10;
				curr[x][y] = val;					
			}
		}
	}

    @SuppressLint("NewApi")
    @Override
	public void render() {
		// The fixed-function matrix stack is used, so the camera's combined matrix is loaded as
		// the projection and the modelview is reset.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		// apply the view/projection matrix to the fixed-function pipeline
		Gdx.gl10.glMatrixMode(GL10.GL_PROJECTION);
		Gdx.gl10.glLoadMatrixf(camera.combined.val, 0);
		Gdx.gl10.glMatrixMode(GL10.GL_MODELVIEW);
		Gdx.gl10.glLoadIdentity();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// let's see if the user touched somewhere
		accum += Gdx.graphics.getDeltaTime();
		while(accum > TICK ) {
			// Polls up to five pointers and turns each into a ripple where its pick ray meets the
			// water plane.
			for ( int i = 0; i < 5; i++ ) {
				if( Gdx.input.isTouched(i) ) {
					// get the touch position
					int x = Gdx.input.getX(i);
					int y = Gdx.input.getY(i);

					// now we unproject the point into the 2D plane 
					// the water is located in	
					Ray ray = camera.getPickRay( x, y );
					Intersector.intersectRayPlane( ray, plane, point );

					// and then add it to the water surface
					touchWater( point, RADIUS * ripple_size );
				}
			}
			// Keeps the squared pixel distance pointer 0 moved since the previous tick; (0,0)
			// marks that there is no previous sample.
			if (Gdx.input.isTouched() && audio_enable) {
				if (touch_start_x == 0 && touch_start_y == 0) {
					touch_start_x = Gdx.input.getX(0);
					touch_start_y = Gdx.input.getY(0);
				} else {
				touch_motion_length = ((Gdx.input.getX(0) - touch_start_x)
						* (Gdx.input.getX(0) - touch_start_x) + (Gdx.input.getY(0) - touch_start_y)
						* (Gdx.input.getY(0) - touch_start_y));
				touch_start_x = Gdx.input.getX(0);
				touch_start_y = Gdx.input.getY(0);
				}
			} else {
				touch_start_x = 0;
				touch_start_y = 0;
			}

			if (acc_enable) {
				// Squared change of the acceleration vector since the last tick. The loop then
				// adds a random ripple for each whole unit past 1, so 3.5 gives three ripples of
				// radius 6*4/3 = 8 with ripple_size 4.
				accel = (Gdx.input.getAccelerometerX() - accel_x)
						* (Gdx.input.getAccelerometerX() - accel_x) + (Gdx.input.getAccelerometerY() - accel_y)
						* (Gdx.input.getAccelerometerY() - accel_y)
						+ (Gdx.input.getAccelerometerZ() - accel_z)
						* (Gdx.input.getAccelerometerZ() - accel_z);
				accel_x = Gdx.input.getAccelerometerX();
				accel_y = Gdx.input.getAccelerometerY();
				accel_z = Gdx.input.getAccelerometerZ();
				for (int rr=1; rr<accel; rr++) {
				Ray ray = camera.getPickRay((int)(Math.random()*Gdx.graphics.getWidth()), (int)(Math.random()*Gdx.graphics.getHeight()));
				Intersector.intersectRayPlane( ray, plane, point );
				touchWater( point, (10-(int)accel)*RADIUS*ripple_size/3 );
				}
			}
			updateWater();
			// The newest state moves to last, and the older buffer becomes curr, which the next
			// updateWater overwrites.
			float[][] tmp = curr; curr = last; last = tmp;
			for (int i=0 ; i<fly_count; i++) {
				tmp = curr_object_1[i]; curr_object_1[i] = last_object_1[i]; last_object_1[i] = tmp;
			}
			accum -= TICK;
		}

		// Fraction of a tick not yet simulated, always below 1 after the loop.
		float alpha = accum / TICK;
		interpolateWater(alpha);
		// update vertices, texture and bind the texture
		updateVertices( intp, 0 );

		Gdx.gl.glEnable( GL10.GL_TEXTURE_2D );
		// Orientation is judged from the surface size, and the matching picture is loaded when it
		// flips.
		if (Gdx.graphics.getWidth()>Gdx.graphics.getHeight()) {
			if (portrait) {
				portrait = false;
				composeTexture();
			}
		} else {
			if (!portrait) { // was landscape
				portrait = true;
				composeTexture();
			}
		}
		// If there is no texture but stored data exists, a texture is rebuilt from that data.
		if (texture==null && backupdata!=null) {
			texture = new Texture(backupdata);
			texture.setFilter (Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		if (texture_update == true)
		{
			composeTexture();
		}
		texture.bind();
		mesh.render( GL10.GL_TRIANGLES );
		if (fly_enable)
		 for (int i=0 ; i<fly_count; i++) {
			pos_object_1[i].z += rotate[i];
 			pos_object_1[i].x += acc_object_1[i].x;
 			pos_object_1[i].y += acc_object_1[i].y;
			// Acceleration keeps 99% each frame and gains speed, so it settles where a = 0.99a +
			// s, at 100·s; a speed of 0.0003 drifts 0.03 units per frame.
			acc_object_1[i].x*=0.99f;
			acc_object_1[i].y*=0.99f;
			acc_object_1[i].z*=0.99f;
 			acc_object_1[i].x+=speed_object[i].x;
 			acc_object_1[i].y+=speed_object[i].y;
	    	// An object past the right, top or bottom edge by more than its size restarts at the
	    	// top edge, x in 1..48, with a downward y speed.
	    	if (pos_object_1[i].x-size[i]>WIDTH || 
	    		pos_object_1[i].y-size[i]>HEIGHT || pos_object_1[i].y+size[i]<0) {
	    		pos_object_1[i].x = randInt(1,WIDTH-2);
	    		pos_object_1[i].y = HEIGHT + 0;

    		    // x speed is 0..0.00008 plus -0.0001, 0 or 0.0001.
    		    speed_object[i].x = 0.00002f * (Math.abs(rnd.nextInt())%5) + 1*randInt(-1,1)*0.0001f;
    		    speed_object[i].y = -(0.0001f + 0.00005f * (Math.abs(rnd.nextInt())%5));
    		    size[i] = 1 + 0.05f * (Math.abs(rnd.nextInt())%20);
    	    	rotate[i] = 0.2f + 0.1f * (Math.abs(rnd.nextInt())%10);
	    	}
			updateVertices( intp_object_1[i], 4 );
			// The modelview is reset for each object so its translate, scale and rotate do not
			// build on the one before.
			Gdx.gl10.glLoadIdentity();
			Gdx.gl10.glTranslatef(pos_object_1[i].x, pos_object_1[i].y, 0);
            // The camera has aspect 1 on a non-square screen, so the axis with the longer screen
            // side is scaled by the ratio to keep objects square.
            if (Gdx.graphics.getWidth()>Gdx.graphics.getHeight())
                Gdx.gl10.glScalef(size[i], size[i] * Gdx.graphics.getWidth()/Gdx.graphics.getHeight(), 1);
            else Gdx.gl10.glScalef(size[i] * Gdx.graphics.getHeight()/Gdx.graphics.getWidth(), size[i], 1);
			Gdx.gl10.glRotatef(pos_object_1[i].z, 0, 0, 1);
			texture_object_1.bind();
			mesh_object_1.render( GL10.GL_TRIANGLES );
		}
		batch.begin();
		batch.end();
	}
	/**
	 * Both bounds are inclusive, so randInt(-1,1) returns -1, 0 or 1.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * These input callbacks all return false, marking the event as unhandled; touches are read by
	 * polling in render.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	/**
	 * Returning false keeps the GL10 fixed-function calls that render relies on.
	 */
	@Override
	public boolean needsGL20() {
		return false;
	}

	@Override
	public void pause() {
	}

	/**
	 * Textures are null-checked because composeTexture may have failed to load them.
	 */
	@Override
	public void dispose() {
		mesh.dispose();
		mesh_object_1.dispose();
		batch.dispose();
		if (texture!=null)
			texture.dispose();
		if (texture_object_1!=null)
			texture_object_1.dispose();
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	/**
	 * Encodes the bitmap as PNG in memory and decodes it into a Pixmap; the quality argument does
	 * not affect lossless PNG, and the result is null if encoding fails.
	 */
	public static Pixmap bitmapToPixmap(Bitmap bitmap) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Pixmap pixmap = null;

		if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream)) {
			byte[] img = outStream.toByteArray();
			pixmap = new Pixmap(img, 0, img.length);
		}

		return pixmap;
	}

	public void updateTexture() {
		texture_update = true;
	}

	/**
	 * Picks "p" or "l" plus the background number, so portrait with background 3 loads "p3.jpg".
	 * The new texture is loaded before the old one is released, so a failed load keeps the old one
	 * and leaves texture_update set, and render retries.
	 */
	private void composeTexture() {
        try {
			if (portrait) {
				background_path = "p"+background_img+".jpg";
			} else {
				background_path = "l"+background_img+".jpg";
			}
			Texture loaded = new Texture(Gdx.files.internal(background_path));
			// The picture shown until now is released once the new one has loaded.
			if (texture!=null)
				texture.dispose();
			texture = loaded;
			texture.setFilter (Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (backupdata!=null)
				backupdata.disposePixmap();
			backupdata = texture.getTextureData();
			texture_update = false;
			if (texture_object_1 == null)
			{
				// The format string has no specifiers, so it yields "object.png"; this texture is
				// loaded only once.
				texture_object_1 = new Texture(Gdx.files.internal(String.format("object.png", second)));
				texture_object_1.setFilter (Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		} catch (Exception e) {
                e.printStackTrace();
            }
	}
}

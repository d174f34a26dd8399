/*
 * Runs the libGDX application that shows a Simulation actor on a Stage and turns touch, gesture
 * and key input into camera moves and circuit edits. A pinch only stores a pending pan (cameraPan)
 * and zoom offset (cameraZoom). render adds them to the camera for one frame and takes them off
 * again after drawing, so the preview never builds up. The pending values are committed through
 * shiftCamera and zoom when a tap or fling ends the pinch, while numPointers counts fingers across
 * the callbacks. The public methods forward to the Simulation, and all but the three with a null
 * check need create to have run first.
 */
package org.galbero.redstonesim.free;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class RedstoneSimulator implements ApplicationListener {
	//initial sizes of display
	static final int INITIAL_WIDTH = 320;
	static final int INITIAL_HEIGHT = 480;
	
	/**
	 * Bounds for camera.zoom: a lower zoom shows less of the world, so 0.1 is the closest view and
	 * 3.0 the widest.
	 */
	static final float MIN_ZOOM = 0.1f,
					   MAX_ZOOM = 3.0f;
	/**
	 * Scales the change in finger distance, in pixels, into a zoom offset.
	 */
	static final float ZOOM_PER_DISTANCE = 0.001f;
	
	private Stage stage;
	private Rectangle viewPort;
	private OrthographicCamera camera;
	private Simulation simulation;
	private GestureDetector gestureDetector;
	/**
	 * Pending pinch pan in stage units, added to the camera only while drawing until a tap or
	 * fling commits it.
	 */
	private Vector2 cameraPan;
	/**
	 * Pending pinch zoom offset, handled the same way as cameraPan.
	 */
	private float cameraZoom;
	private InputMultiplexer inputProcessor;
	/**
	 * Number of fingers counted as down; every decrement is clamped at zero, and a count of two at
	 * tap time marks the end of a pinch.
	 */
	private int numPointers = 0;
	
	@Override
	public void create() {
		inputProcessor = new InputMultiplexer();
		gestureDetector = new GestureDetector(new GestureListener() {
			
			@Override
			public boolean zoom(float initialDistance, float distance) {
				float delta = distance - initialDistance;
				// Spreading the fingers gives a positive delta and so a negative offset, which
				// zooms in. Going from 100 to 300 pixels apart gives -0.001 * 200 = -0.2. The
				// offset replaces the previous one because distance is measured from the gesture's
				// start.
				cameraZoom = -ZOOM_PER_DISTANCE * delta;
				return true;
			}
			
			@Override
			public boolean touchDown(float x, float y, int pointer, int button) {
				++numPointers;
				// A snapshot is taken on every press so an edit can be undone; tap and fling
				// discard it when no edit happens.
				simulation.saveInitialForUndo();
				return false;
			}
			
			@Override
			public boolean tap(float x, float y, int count, int button) {
				// A tap while two fingers are counted ends a pinch, so the pending pan and zoom
				// are made permanent before the count drops.
				boolean handled = false;
				
				//was the previous pinch ended?
				if(numPointers == 2) {
					//apply the total pan and zoom to the camera
					shiftCamera(cameraPan.x, cameraPan.y);
					RedstoneSimulator.this.zoom();
					
					//reset pinch variables
					cameraPan = new Vector2(0, 0);
					cameraZoom = 0;
				}
				
				//update the number of touching pointers
				--numPointers;
				if(numPointers < 0)
					numPointers = 0;
				
				//handle the touch
				if(button == Buttons.LEFT) {
					// Screen coordinates become stage coordinates before the simulation handles
					// the touch; a false result means nothing changed, so the undo snapshot from
					// touchDown is dropped.
					if(!simulation.touch(stage.screenToStageCoordinates(new Vector2(x, y)))) {
						simulation.removeInitialForUndo();
					}
					handled = true;
				}
				
				return handled;
			}
			
			@Override
			public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
				Vector2 initMid = stage.screenToStageCoordinates(Helper.getMidpoint(initialPointer1, initialPointer2));
				Vector2 curMid = stage.screenToStageCoordinates(Helper.getMidpoint(pointer1, pointer2));
				
				float deltaX = curMid.x - initMid.x;
				float deltaY = curMid.y - initMid.y;
				
				// The camera moves opposite to the midpoint's drift so the content follows the
				// fingers; the pan is measured from the gesture start and so replaces rather than
				// accumulates.
				cameraPan = new Vector2(-deltaX, -deltaY);
				return true;
			}
			
			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY){
				// Drags go to the simulation at stage coordinates instead of moving the camera;
				// only pinches and keys move the camera.
				simulation.pan(stage.screenToStageCoordinates(new Vector2(x, y)));
				return true;
			}
			
			@Override
			public boolean longPress (float x, float y) {return false;}
			
			@Override
			public boolean panStop(float x, float y, int pointer, int button) {return false;}
			
			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				//decrement the number of pointers
				--numPointers;
				// A fling is not treated as an edit, so its undo snapshot is discarded.
				simulation.removeInitialForUndo();
				if(numPointers < 0)
					numPointers = 0;
				
				//perform the zoom if the pinch was ended
				if(numPointers < 2) {
					//adjust the camera
					simulation.removeInitialForUndo();
					// With fewer than two fingers left the pinch is over; both pending values are
					// reset after use so render stops adding them.
					RedstoneSimulator.this.zoom();
					cameraZoom = 0;
					shiftCamera(cameraPan.x, cameraPan.y);
					cameraPan = new Vector2(0, 0);
				}
				return false;
			}
		});
		
		stage = new Stage();
		cameraPan = new Vector2(0, 0);
		cameraZoom = 0;
		camera = new OrthographicCamera(INITIAL_WIDTH, INITIAL_HEIGHT);
		// Centring the camera on half the initial size puts the world origin at the bottom-left
		// corner of the screen.
		camera.position.set(INITIAL_WIDTH / 2, INITIAL_HEIGHT / 2, 0);
		viewPort = new Rectangle(0, 0, INITIAL_WIDTH, INITIAL_HEIGHT);
		
		Textures.Initialize();
		
		inputProcessor.addProcessor(gestureDetector);
		// The multiplexer offers each event to the gesture detector first and passes it here only
		// when the detector returns false. This touchUp therefore decrements numPointers for
		// releases the detector leaves unhandled.
		inputProcessor.addProcessor(new InputProcessor(){
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) {return false;}
			
			@Override
			public boolean keyUp(int keycode) {return false;}
			
			@Override
			public boolean keyTyped(char character) {return false;}
			
			@Override
			public boolean keyDown(int keycode) {return false;}
			
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				--numPointers;
				if(numPointers < 0)
					numPointers = 0;
				return true;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {return false;}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {return false;}
			
			@Override
			public boolean scrolled(int amount) {return false;}
			
		});
		// The listeners read the simulation field when events arrive, not when they are built, so
		// creating it after this line still works for them.
		Gdx.input.setInputProcessor(inputProcessor);
		
		simulation = new Simulation();
		
		stage.addActor(simulation);
	}
	
	@Override
	public void dispose() {
		Textures.dispose();
		stage.dispose();
	}
	
	@Override
	public void render() {
		handleInput();
		
		GLCommon gl = Gdx.graphics.getGLCommon();
		gl.glClearColor(0.8f, 0.8f, 0.8f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// The viewport follows the last size given to resize.
		gl.glViewport((int)viewPort.x, (int)viewPort.y, (int)viewPort.width, (int)viewPort.height);
		
		//pan the camera if necessary
		if(cameraPan == null)
			cameraPan = new Vector2(0, 0);
		// The pending pinch pan and zoom apply only for this frame and are reversed after
		// stage.draw, so the camera's stored state changes only on commit.
		float xtrans = cameraPan.x, ytrans = cameraPan.y;
		camera.translate(xtrans, ytrans);
		
		//zoom the camera if necessary
		float prevZoom = camera.zoom;
		// Clamped to the same range zoom() uses; for example 0.15 + -0.2 = -0.05 becomes 0.1.
		camera.zoom += cameraZoom;
		if(camera.zoom < MIN_ZOOM) {
			camera.zoom = MIN_ZOOM;
		}
		if(camera.zoom > MAX_ZOOM) {
			camera.zoom = MAX_ZOOM;
		}
		camera.update();
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);		
		
		stage.act(Gdx.graphics.getDeltaTime());
		
		// The camera is set after act, so drawing uses the camera with this frame's preview
		// offsets.
		stage.setCamera(camera);
		stage.draw();
		
		//undo camera panning and zooming
		camera.translate(-xtrans, -ytrans);
		// Restoring the saved zoom, instead of subtracting cameraZoom, also undoes any clamping
		// done above.
		camera.zoom = prevZoom;
	}
	
	@Override
	public void resize(int width, int height) {
		viewPort.height = height;
		viewPort.width = width;
		camera.viewportHeight = height;
		camera.viewportWidth = width;
		// The stage takes the raw window size without keeping the aspect ratio.
		this.stage.setViewport(width, height, false);
	}
	
	/**
	 * Commits cameraZoom into the camera within MIN_ZOOM..MAX_ZOOM; callers reset cameraZoom
	 * afterwards so it is not applied twice.
	 */
	private void zoom() {
		camera.zoom += cameraZoom;
		if(camera.zoom < MIN_ZOOM) {
			camera.zoom = MIN_ZOOM;
		}
		if(camera.zoom > MAX_ZOOM) {
			camera.zoom = MAX_ZOOM;
		}
	}
	
	/**
	 * Translates the camera, then clamps its centre only on the side it moved toward: a negative
	 * step stops at 0 and a positive one at the simulation's width or height. With x at 5 and a
	 * step of -10, x goes to -5 and is set back to 0.
	 */
	private void shiftCamera(float deltaX, float deltaY) {
		camera.translate(deltaX, deltaY);
		
		float xmin = 0;
		float ymin = 0;
		float xmax = simulation.getWidth();
		float ymax = simulation.getHeight();
		
		//limit the camera
		if(deltaX < 0) {
			if(camera.position.x < xmin) camera.position.x = xmin;
		}
		else {
			if(camera.position.x > xmax) camera.position.x = xmax;
		}
		if(deltaY < 0) {
			if(camera.position.y < ymin) camera.position.y = ymin;
		}
		else {
			if(camera.position.y > ymax) camera.position.y = ymax;
		}
	}
	
	private void handleInput() {
		// Keys are polled every frame, so holding one repeats its action each frame; a held H pans
		// 10 units per frame.
		if(Gdx.input.isKeyPressed(Input.Keys.A)) {
			// Keyboard zoom steps by 0.02 per frame, kept to the same range as the pinch zoom.
			camera.zoom = Math.min(camera.zoom + 0.02f, MAX_ZOOM);
		}
		if(Gdx.input.isKeyPressed(Input.Keys.Q)) {
			camera.zoom = Math.max(camera.zoom - 0.02f, MIN_ZOOM);
		}
		if(Gdx.input.isKeyPressed(Input.Keys.H)) {
			shiftCamera(-10, 0);
		}
		if(Gdx.input.isKeyPressed(Input.Keys.L)) {
			shiftCamera(10, 0);
		}
		if(Gdx.input.isKeyPressed(Input.Keys.J)) {
			shiftCamera(0, -10);
		}
		if(Gdx.input.isKeyPressed(Input.Keys.K)) {
			shiftCamera(0, 10);
		}
		
		// Level and tool changes are polled the same way, so a held arrow key steps once per
		// frame.
		if(Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
			simulation.upLevel();
		}
		if(Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
			simulation.downLevel();
		}
		if(Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
			simulation.iterateDownTool();
		}
		if(Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
			simulation.iterateUpTool();
		}
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	/*
	 * Selects a tool to be used
	 */
	public void selectTool(Tool tool) {
		// Only selectTool, upLevel and downLevel tolerate a call before create; the other
		// forwarding methods need the simulation to exist.
		if(simulation != null) {
			simulation.switchTool(tool);
		}
	}
	
	/*
	 * Moves the current level up
	 */
	public void upLevel() {
		if(simulation != null) {
			simulation.upLevel();
		}
	}

	/*
	 * Moves the current level down
	 */
	public void downLevel() {
		if(simulation != null) {
			simulation.downLevel();
		}
	}

	/*
	 * Resizes the current simulation
	 */
	public void resize(int length, int width, int height) {
		// Overloads the two-argument resize from ApplicationListener; this one resizes the
		// circuit, not the window.
		simulation.resize(length, width, height);
	}

	/*
	 *  Returns the width of the current circuit being edited
	 */
	public int getCircuitWidth() {
		return simulation.getCircuitWidth();
	}
	
	/*
	 * Returns the height of the current circuit
	 */
	public int getCircuitHeight() {
		return simulation.getCircuitHeight();
	}
	
	/*
	 * Returns the length of the current circuit
	 */
	public int getCircuitLength() {
		return simulation.getCircuitLength();
	}

	/*
	 * Returns whether the circuit has unsaved changes
	 */
	public boolean changesMade() {
		return simulation.changesMade();
	}

	/*
	 * Starts a new circuit
	 */
	public void newCircuit() {
		simulation.newCircuit();
	}

	/*
	 * Undos the last action
	 */
	public boolean undo() {
		return simulation.undo();
	}
	
	/*
	 * Redoes the last undone action
	 */
	public boolean redo() {
		return simulation.redo();
	}
	
	public int getLevel() {
		return simulation.getLevel();
	}
	
	public Redstone[][][] getCircuit() {
		return simulation.getCircuit();
	}
	
	public void open(Redstone[][][] open) {
		simulation.open(open);
	}
	
	public void saved() {
		simulation.saved();
	}
}

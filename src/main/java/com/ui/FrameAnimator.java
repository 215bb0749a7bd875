/*
 * Plays a widget's frame sequence: act advances a clock through each frame's duration and switches
 * frames through gotoFrame, and at the last frame it either repeats, optionally after a hidden
 * delay, or finishes. gotoFrame only marks state dirty; clearDirty then copies the frame's mesh
 * into the shared vertices array and recomputes the corner positions from the transform, and
 * onDraw submits those vertices. frames is only assigned in applyLayoutData, so that must run
 * before any playback call.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class FrameAnimator extends Widget {
	private ClipData.FrameData[] frames;
	/**
	 * -1 means no frame is current, so gotoFrame never skips its first request.
	 */
	private int frameIndex = -1;
	private boolean flipX = false;
	private boolean flipY = false;
	private float frameTime = 0;
	private float elapsed;
	/**
	 * 0 steps through frames; 1 waits out repeatDelay before the next repeat.
	 */
	private int phase;
	private boolean playing;
	private boolean finished;
	private boolean repeatable = true;
	private boolean looping;
	private boolean stopOnEnd;
	private float repeatDelay;
	private boolean frameDirty;
	private ImageRegion mesh;
	/**
	 * Four corners of five floats each; offsets 0 and 1 of a corner hold its position and offset 2
	 * its packed color.
	 */
	private float[] vertices = new float[20];
	private ClipData.FrameData currentFrame;
	private ShaderProgram shader;
	private String shaderKey;
	private int srcBlend = GL20.GL_SRC_ALPHA;
	private int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private String sourceName;

	@Override
	void applyLayoutData(PackageItem data) 
	{
		ClipData clip = data.clip;
		sourceName = data.name;
		sourceWidth = data.width;
		sourceHeight = data.height;
		// Size equals the source size here, so the size/source ratio in clearDirty starts at 1.
		transform.width = data.width;
		transform.height = data.height;
		frames = clip.frames;
		looping = clip.looping;
		repeatDelay = clip.repeatDelay;
		playFrom(0);
	}

	@Override
	void applyTemplate(ActorSetup data) {
		super.applyTemplate(data);
		if (data.data != null) {
			MovieClipData cd = (MovieClipData) data.data;

			switch (cd.flipType) {
				case Horizontal:
					flipX = true;
					break;
				case Vertical:
					flipY = true;
					break;
				case Both:
					flipX = true;
					flipY = true;
					break;
			}
		}
	}

	/**
	 * A negative index counts from the end, so -1 with five frames gives 4; indices past the end
	 * clamp to the last frame. Asking for the current frame changes nothing.
	 */
	void gotoFrame(int index) {		
		if (index < 0) index += frames.length;
		if (index >= frames.length) index = frames.length - 1;
		if (frameIndex == index)
			return;

		frameIndex = index;
		currentFrame = frames[index];
		frameDirty = true;
		// Resetting lastUpdateId makes clearDirty recompute the corners with the new frame's
		// offsets.
		lastUpdateId = -1;
	}

	public void playFrom(int index) {
		enableStateUpdate();
		gotoFrame(index);
		finished = false;
		playing = true;
		elapsed = 0;
		phase = 0;

		// Starting mid-sequence counts the start frame as already elapsed, so the first act moves
		// on from it.
		if (index == 0)
			frameTime = 0;
		else
			frameTime = currentFrame.duration;
	}

	/**
	 * A static display: act ignores it because playing is false.
	 */
	public void showFrame(int index) {
		disableStateUpdate();
		gotoFrame(index);
		playing = false;
		elapsed = 0;
		phase = 0;
	}

	public void setRepeatable(boolean value) {
		repeatable = value;
	}

	@Override
	public void act(float elapsedTime) {
		if (!finished && playing) {
			// phase 1: waiting out the delay before the next repeat
			if (phase == 1) {
				elapsed += elapsedTime;
				if (elapsed >= repeatDelay) {
					frameTime = elapsed - repeatDelay;
					elapsed = 0;
					phase = 0;
					gotoFrame(0);
				}
			}

			if (phase == 0) {
				frameTime += elapsedTime;
				// One large step can cross several frames: durations of 0.1 and a frameTime of
				// 0.25 advance two frames and keep 0.05.
				while (frameTime >= currentFrame.duration) {		
					if (frameIndex == frames.length - 1) {
						// The leftover time carries into the repeat or into the delay.
						frameTime -= currentFrame.duration;
						if (repeatable) {
							if (repeatDelay == 0) {
								phase = 0;
								gotoFrame(0);
							} else {
								// A null mesh makes onDraw skip, which hides the clip during the
								// repeat delay. gotoFrame(0) restores it through clearDirty, also
								// for a clip of one frame, as no frame is current meanwhile.
								mesh = null;
								frameIndex = -1;
								elapsed = frameTime;
								frameTime = 0;
								phase = 1;
							}
						} else {
							// Once finished, act does nothing until playFrom clears the flag.
							finished = true;
							if (stopOnEnd)
								dispose();
						}
					} else
						gotoFrame(frameIndex + 1);
				}	
			}
		}
	}

	@Override
	public void onDraw(DrawContext ctx) {
		if (mesh == null)
			return;
				
		ctx.useBatch(ctx.batch);	
		ctx.batch.draw(mesh.texture, shader, srcBlend, dstBlend, vertices, 20);	
	}

	@Override
	public ShaderProgram loadShader(String path) {
		// An identical path returns the cached shader without another lookup; a null path clears
		// the shader.
		if (shaderKey == path)
			return shader;

		shaderKey = path;
		this.shader = (path == null ? null : UiRoot.instance.shaders.get(path));
		return shader;
	}

	@Override
	protected void onDisabledChanged() {
		// Disabled always draws with the gray shader. Enabling resolves the shader again from
		// shaderKey.
		if (disabled)
			this.shader = UiRoot.instance.shaders.grayShader;
		else 
			this.shader = (shaderKey == null ? null : UiRoot.instance.shaders.get(shaderKey));
	}

	@Override
	public void applyIcon(String name) {
		// The template is only reloaded when the name differs from the current source.
		if (name != null && (sourceName == null || !sourceName.equals(name)))
			applyTemplate(UiRoot.instance.packages.getTemplate(name));	
	}

	@Override
	public String getIconUrl() {
		return sourceName;
	}

	@Override
	public void clearDirty() {
		if (colorDirty) {
			colorDirty = false;
			// the mask keeps the packed color from turning into a NaN float
			vertices[2] = vertices[7] = vertices[12] = vertices[17] = Float.intBitsToFloat(packedColor & 0xfeffffff);
		}

		if (frameDirty) {
			frameDirty = false;
			// A frame without a mesh leaves mesh null, so onDraw draws nothing for it.
			mesh = currentFrame.mesh;
			if (mesh != null)
				mesh.fillVertices(vertices, 0);
		}

		if (lastUpdateId != transform.revision) {
			lastUpdateId = transform.revision;		
			final float[] vertices = this.vertices;			
			// Size relative to the source size scales the corners. Example: size 200, source 100
			// doubles them.
			final float w = transform.width / sourceWidth;
			final float h = transform.height / sourceHeight;
			final AffineTransform affine = transform.matrix;
			final float m00 = affine.m00 * w;
			final float m10 = affine.m10 * w;
			final float m01 = affine.m01 * h;
			final float m11 = affine.m11 * h;
			final float tx = affine.tx;
			final float ty = affine.ty;
			// Corners sit at the frame's offsets: with an identity matrix, scale 1, u 10 and
			// uWidth 20, x runs from 10 to 30.
			final float fu = currentFrame.u;
			final float fw = currentFrame.uWidth + fu;
			final float fv = currentFrame.v;
			final float fh = currentFrame.vHeight + fv;

			vertices[0] = m00 * fu + m01 * fv + tx;
			vertices[1] = m10 * fu + m11 * fv + ty;
			vertices[5] = m00 * fw + m01 * fv + tx;
			vertices[6] = m10 * fw + m11 * fv + ty;
			vertices[10] = m00 * fw + m01 * fh + tx;
			vertices[11] = m10 * fw + m11 * fh + ty;
			vertices[15] = m00 * fu + m01 * fh + tx;
			vertices[16] = m10 * fu + m11 * fh + ty;

			// Swapping the left and right x values mirrors horizontally; the flipY block swaps top
			// and bottom y the same way.
			if (flipX) {
				float tmp = vertices[0];
				vertices[0] = vertices[5];
				vertices[5] = tmp;
				tmp = vertices[15];
				vertices[15] = vertices[10];
				vertices[10] = tmp;
			}

			if (flipY) {
				float tmp = vertices[1];
				vertices[1] = vertices[16];
				vertices[16] = tmp;
				tmp = vertices[6];
				vertices[6] = vertices[11];
				vertices[11] = tmp;
			}
		}
	}

	public void setStopOnEnd(boolean value) {
		stopOnEnd = value;
	}
}

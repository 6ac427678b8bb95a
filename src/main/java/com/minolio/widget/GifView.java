/*
 * Plays a GIF drawable as a View: the constructor decodes a fixed resource into a Movie, and each
 * onDraw picks a frame from elapsed wall-clock time modulo the duration. It draws a white,
 * shadowed rounded box inset by the radius inside the view's top-left 80%, then scales the movie
 * to 90% of that box and centres it. Stop and Start only toggle a flag that onDraw reads.
 */
package com.minolio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.minolio.mylife.R;

/**
 * 自定义控件GifView，用来播放gif动画
 */
public class GifView extends View {
	private Movie movie;
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to nearest, e.g. 10dp at density
		// 2.75 gives 27.5 + 0.5, cast to 28.
		return (int) (dpValue * scale + 0.5f);
	}
	private boolean isStop=false;

	/**
	 * Zero marks playback as not yet started; the first onDraw stores the current time here.
	 */
	private long movieStart = 0;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setGif(context, R.drawable.sound2);
	}
	
	/**
	 * 设置gif图片
	 * @param resourceId
	 */
	public void setGif(Context context,int resourceId){
		try (InputStream is = context.getResources().openRawResource(resourceId)) {
			movie = Movie.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		long curTime = System.currentTimeMillis();

		if (movieStart == 0) {
			movieStart = curTime;
		}
		
		// Resetting the start each frame keeps relTime at 0, so a stopped view shows the first
		// frame and replays from it after Start.
		if(isStop) movieStart=curTime;

		if (movie != null) {

			int duration = movie.duration();
			// 单帧gif的时长为0，此时固定显示第一帧
			int relTime = duration > 0 ? (int) ((curTime - movieStart) % duration) : 0;
			movie.setTime(relTime);

			// 画圆角矩形
			Paint mpaint = new Paint();
			mpaint.setColor(Color.WHITE);
			mpaint.setStyle(Paint.Style.FILL);// 填充
			mpaint.setAntiAlias(true);

			float RADIUS = 15;// 圆角参数
			// For a 300x300 view the box spans 15 to 225 on both axes.
			float left = 0 + RADIUS * 1, top = 0 + RADIUS * 1, right = (float) (getWidth() * 0.8 - RADIUS), bottom = (float) (getHeight() * 0.8 - RADIUS);// 上下左右，尽量扩大浮动框使阴影明显

			mpaint.setShadowLayer(RADIUS, 0, 0,
					getContext().getResources().getColor(R.color.shadow_gray));// 阴影参数

			RectF mRectF = new RectF(left, top, right, bottom);
			canvas.drawRoundRect(mRectF, 20, 20, mpaint);

			// 按图片大小缩放
			float scaleX = (float) ((right - left)
					/ (float) movie.width() * 0.9);
			float scaleY = (float) ((bottom - top)
					/ (float) movie.height() * 0.9);
			// Separate X and Y factors stretch the movie to the box instead of keeping its aspect
			// ratio.
			canvas.scale(scaleX, scaleY);

			// Converts the box size into scaled units to centre the image. With a 200px box and a
			// 100px-wide movie, the scale is 1.8, so (111.1 - 100) / 2 ≈ 5.6.
			float offsetX = ((right - left) * 1.0f / scaleX - movie.width()) / 2;// 按图片居中
			float offsetY = ((bottom - top) * 1.0f / scaleY - movie.height()) / 2;
			movie.draw(canvas, (left * 1.0f / scaleX + offsetX), (top * 1.0f / scaleY + offsetY));//移动位置*1.0f/缩放比例 右移到真实图片位置
			// Requesting another draw drives the animation loop, and it keeps running while
			// stopped.
			this.invalidate();
		}
		super.onDraw(canvas);
	}
	/**
	 * 暂停gif的播放
	 */
	public void Stop(){
		isStop=true;
	}
	
	/**
	 * 播放gif
	 */
	public void Start(){
		isStop=false;
	}
}

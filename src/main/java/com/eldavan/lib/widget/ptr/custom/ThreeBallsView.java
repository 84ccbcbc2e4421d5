/*
 * Draws a looping animation of three filled blue circles, with one set of circle positions per
 * frame. setup parses the embedded JSON into Frame objects whose Point coordinates sit on an
 * 80-unit square grid. layoutBalls turns those coordinates into pixel rectangles whenever the
 * layout changes. playBalls starts a repeating Anim whose progress selects the current frame, and
 * onDraw paints that frame's circles; stopBalls drops the animation, so onDraw paints nothing.
 */
package com.eldavan.lib.widget.ptr.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeBallsView extends View {
    private Paint paint;
    private Anim anim;
    private List<Frame> frames = null;
    /**
     * Each element is a frame whose "ball" array holds x/y pairs on the 80-unit grid that
     * layoutBalls scales; setup keeps the array order, which is the play order.
     */
    private final static String framesJson = "[{\"ball\":[{\"x\":26,\"y\":51},{\"x\":39,\"y\":28},{\"x\":52,\"y\":51}]},{\"ball\":[{\"x\":24,\"y\":54},{\"x\":41,\"y\":25},{\"x\":49,\"y\":49}]},{\"ball\":[{\"x\":23,\"y\":61},{\"x\":43,\"y\":46},{\"x\":47,\"y\":21}]},{\"ball\":[{\"x\":26,\"y\":65},{\"x\":39,\"y\":43},{\"x\":53,\"y\":21}]},{\"ball\":[{\"x\":32,\"y\":65},{\"x\":34,\"y\":41},{\"x\":54,\"y\":27}]},{\"ball\":[{\"x\":31,\"y\":39},{\"x\":35,\"y\":63},{\"x\":54,\"y\":31}]},{\"ball\":[{\"x\":25,\"y\":36},{\"x\":39,\"y\":58},{\"x\":53,\"y\":36}]},{\"ball\":[{\"x\":21,\"y\":36},{\"x\":39,\"y\":54},{\"x\":57,\"y\":36}]},{\"ball\":[{\"x\":17,\"y\":38},{\"x\":39,\"y\":50},{\"x\":62,\"y\":38}]},{\"ball\":[{\"x\":14,\"y\":42},{\"x\":39,\"y\":45},{\"x\":64,\"y\":42}]},{\"ball\":[{\"x\":15,\"y\":47},{\"x\":39,\"y\":40},{\"x\":63,\"y\":47}]},{\"ball\":[{\"x\":20,\"y\":49},{\"x\":39,\"y\":35},{\"x\":59,\"y\":49}]},{\"ball\":[{\"x\":24,\"y\":51},{\"x\":39,\"y\":31},{\"x\":53,\"y\":51}]},{\"ball\":[{\"x\":28,\"y\":51},{\"x\":38,\"y\":27},{\"x\":53,\"y\":52}]},{\"ball\":[{\"x\":31,\"y\":49},{\"x\":36,\"y\":24},{\"x\":53,\"y\":56}]},{\"ball\":[{\"x\":29,\"y\":22},{\"x\":37,\"y\":46},{\"x\":53,\"y\":63}]},{\"ball\":[{\"x\":24,\"y\":27},{\"x\":43,\"y\":42},{\"x\":46,\"y\":66}]},{\"ball\":[{\"x\":24,\"y\":31},{\"x\":42,\"y\":64},{\"x\":47,\"y\":39}]},{\"ball\":[{\"x\":25,\"y\":35},{\"x\":41,\"y\":60},{\"x\":50,\"y\":38}]},{\"ball\":[{\"x\":25,\"y\":36},{\"x\":39,\"y\":58},{\"x\":53,\"y\":36}]},{\"ball\":[{\"x\":21,\"y\":36},{\"x\":39,\"y\":54},{\"x\":57,\"y\":36}]},{\"ball\":[{\"x\":17,\"y\":38},{\"x\":39,\"y\":50},{\"x\":62,\"y\":38}]},{\"ball\":[{\"x\":14,\"y\":42},{\"x\":39,\"y\":45},{\"x\":64,\"y\":42}]},{\"ball\":[{\"x\":15,\"y\":47},{\"x\":39,\"y\":40},{\"x\":63,\"y\":47}]},{\"ball\":[{\"x\":20,\"y\":49},{\"x\":39,\"y\":35},{\"x\":59,\"y\":49}]},{\"ball\":[{\"x\":26,\"y\":51},{\"x\":39,\"y\":28},{\"x\":52,\"y\":51}]}]";

    public ThreeBallsView(Context context) {
        super(context);
        setup();
    }

    public ThreeBallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Parses the frames only while the field is still null, then builds the single paint shared by
     * every circle.
     */
    private void setup() {
        if (frames == null) {
            try {
                frames = new ArrayList<>();
                JSONArray framesArray = new JSONArray(framesJson);
                for (int i = 0; i < framesArray.length(); i++) {
                    Frame frame = new Frame();
                    frame.points = new ArrayList<>();
                    // Every frame object needs a "ball" array of objects with integer "x" and "y";
                    // a missing key makes these getters throw JSONException.
                    JSONArray ballsArray = framesArray.getJSONObject(i).getJSONArray("ball");
                    for (int k = 0; k < ballsArray.length(); k++) {
                        Point point = new Point();
                        JSONObject ball = ballsArray.getJSONObject(k);
                        point.x = ball.getInt("x");
                        point.y = ball.getInt("y");
                        frame.points.add(point);
                    }
                    frames.add(frame);
                }
            } catch (JSONException e) {
                // Ignore
            }
        }

        paint = new Paint();
        paint.setColor(0xFF499CFC);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The pixel rectangles depend only on the view's width and height, so they are recomputed
        // only when the layout actually changed.
        if (changed) {
            layoutBalls(right - left, bottom - top);
        }
    }

    /**
     * Fits the 80x80 grid into the largest centered square: the shorter side sets the scale, half
     * the extra length of the longer side becomes an offset, and the radius is 8 grid units.
     * Example: 200x80 gives scale 1, dx 60 and radius 8, so point (26,51) gets bounds 78,43 to
     * 94,59. The int casts truncate centers and radius toward zero.
     */
    private void layoutBalls(float frameWidth, float frameHeight) {
        if (frameWidth >= frameHeight) {
            final float scale = frameHeight / 80f;
            final int dx = (int) ((frameWidth - frameHeight) / 2f);
            final int radius = (int) (8 * scale);
            for (Frame frame : frames) {
                for (Point point : frame.points) {
                    // Rectangles are created on the first layout and overwritten in place on later
                    // ones.
                    if (point.bounds == null) {
                        point.bounds = new RectF();
                    }
                    int cx = (int) (point.x * scale);
                    int cy = (int) (point.y * scale);
                    point.bounds.set(cx - radius + dx, cy - radius,
                            cx + radius + dx, cy + radius);
                }
            }
        } else {
            final float scale = frameWidth / 80f;
            // Portrait case of the branch above: 40x100 gives scale 0.5, dy 30 and radius 4, with
            // the offset applied to y instead of x.
            final int dy = (int) ((frameHeight - frameWidth) / 2f);
            final int radius = (int) (8 * scale);
            for (Frame frame : frames) {
                for (Point point : frame.points) {
                    if (point.bounds == null) {
                        point.bounds = new RectF();
                    }
                    int cx = (int) (point.x * scale);
                    int cy = (int) (point.y * scale);
                    point.bounds.set(cx - radius, cy - radius + dy,
                            cx + radius, cy + radius + dy);
                }
            }
        }
    }

    /**
     * Builds the animation once and reuses it afterwards. With a linear interpolator,
     * interpolatedTime rises evenly from 0 to 1 over 1820 ms (3640 / 2) and restarts without end.
     * clearAnimation stops any run in progress before startAnimation begins again.
     */
    public void playBalls() {
        if (anim == null) {
            anim = new Anim();
            anim.setInterpolator(new LinearInterpolator());
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            anim.setDuration(3640 / 2);
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
        }
        clearAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // The listener removes itself here, so this runs only at the first repeat: the first
            // cycle starts without delay and later cycles get a 500 ms start offset.
            @Override
            public void onAnimationRepeat(Animation animation) {
                anim.setStartOffset(500);
                anim.setAnimationListener(null);
            }
        });
        startAnimation(anim);
    }

    /**
     * Nulling anim makes onDraw return early, and the next playBalls builds a fresh Anim.
     */
    public void stopBalls() {
        if (anim != null) {
            anim.setAnimationListener(null);
            clearAnimation();
            anim = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before playBalls or after stopBalls.
        if (frames == null || anim == null) {
            return;
        }
        for (Point point : frames.get(anim.currentFrame).points) {
            canvas.drawOval(point.bounds, paint);
        }
    }

    /**
     * Maps animation progress to a frame index instead of applying a transformation, and
     * postInvalidate requests a redraw so onDraw uses the new index. Example: with lastFrameIndex
     * 10 and interpolatedTime 0.55, currentFrame is (int) 5.5 = 5.
     */
    private class Anim extends Animation {
        /**
         * Reads frames when the Anim is constructed, so the frames must already be parsed;
         * playBalls creates it only after the constructor has run setup.
         */
        private int lastFrameIndex = frames.size() - 1;
        private int currentFrame = 0;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            currentFrame = (int) (lastFrameIndex * interpolatedTime);
            postInvalidate();
        }
    }

    private class Frame {
        public List<Point> points;
    }

    private class Point {
        public int x;
        public int y;
        /**
         * Pixel rectangle that layoutBalls fills and onDraw paints as an oval; it stays null until
         * the first layout.
         */
        public RectF bounds;
    }
}

/*
 * Replacement for the particle library, which no registry serves: a one-shot burst of images from
 * the centre of a view. Each particle is an ImageView on the activity's content view, moved,
 * faded and removed by a property animator.
 */
package com.particles_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int[] drawableIds;
    private final long timeToLive;
    private final Random random = new Random();
    private float minScale = 1, maxScale = 1;
    private float minSpeed, maxSpeed;
    private float accelerationX, accelerationY;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableIds, long timeToLiveMillis) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableIds = drawableIds;
        this.timeToLive = timeToLiveMillis;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    /**
     * Speeds in pixels per millisecond.
     */
    public ParticleSystem setSpeedRange(float min, float max) {
        minSpeed = min;
        maxSpeed = max;
        return this;
    }

    /**
     * Acceleration in pixels per square millisecond, at an angle in degrees (90 is down).
     */
    public ParticleSystem setAcceleration(float acceleration, int angleDegrees) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angleDegrees)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angleDegrees)));
        return this;
    }

    /**
     * The last millis of each particle's life fade it out.
     */
    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] emitterLocation = new int[2], parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        parent.getLocationInWindow(parentLocation);
        float centreX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float centreY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            final ImageView particle = new ImageView(activity);
            particle.setImageResource(drawableIds[random.nextInt(drawableIds.length)]);
            parent.addView(particle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float scale = minScale + random.nextFloat() * (maxScale - minScale);
            particle.setScaleX(scale);
            particle.setScaleY(scale);

            final float startX = centreX - particle.getDrawable().getIntrinsicWidth() / 2f;
            final float startY = centreY - particle.getDrawable().getIntrinsicHeight() / 2f;
            double direction = random.nextDouble() * 2 * Math.PI;
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            final float speedX = (float) (speed * Math.cos(direction));
            final float speedY = (float) (speed * Math.sin(direction));
            final long fadeStart = Math.max(0, timeToLive - fadeOutMillis);
            particle.setX(startX);
            particle.setY(startY);

            ValueAnimator life = ValueAnimator.ofFloat(0, timeToLive).setDuration(timeToLive);
            life.setInterpolator(new LinearInterpolator());
            life.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float t = (Float) animation.getAnimatedValue();
                    particle.setX(startX + speedX * t + accelerationX * t * t / 2);
                    particle.setY(startY + speedY * t + accelerationY * t * t / 2);
                    if (t > fadeStart) {
                        particle.setAlpha(1 - fadeOutInterpolator.getInterpolation((t - fadeStart) / (timeToLive - fadeStart)));
                    }
                }
            });
            life.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    parent.removeView(particle);
                }
            });
            life.start();
        }
    }
}

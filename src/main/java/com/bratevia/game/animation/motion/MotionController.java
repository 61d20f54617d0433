package com.bratevia.game.animation.motion;

import android.graphics.PointF;

public final class MotionController {
  private float stepX;
  
  private float stepY;
  
  private float deltaX;
  
  private float deltaY;
  
  private float travelX;
  
  private float travelY;
  
  private float velocityX;
  
  private float velocityY;
  
  protected PointF anchor = null;
  
  public float scale = 1.0F;
  
  private float bobTimer = 0.0F;
  
  private float homeY;
  
  private float homeX;
  
  private float bobInterval;
  
  private String name = null;
  
  private int bobCount;
  
  private float bobOffset = 0.0F;
  
  private boolean reversing = false;
  
  private boolean moving = false;
  
  private boolean finished = false;
  
  /**
   * The home point sits at a quarter of the width and three quarters of the height; 800x480 gives
   * (200, 360).
   */
  public MotionController(int width, int height) {
    this.bobInterval = 1.5F;
    this.bobCount = 1;
    this.scale = 1.0F;
    this.homeX = (width * 1) / 4.0F;
    this.homeY = (height * 3) / 4.0F;
    this.anchor = new PointF(-1.0F, -1.0F);
  }
  
  /**
   * Each step is added to velocity. Nothing here decays it; only reset zeroes it.
   */
  private void applyStep(float x, float y) {
    this.stepX = x;
    this.stepY = y;
    this.velocityX += this.stepX;
    this.velocityY += this.stepY;
  }
  
  public final void resetTravelY() {
    this.travelY = 655.0F;
  }
  
  /**
   * A positive move is dropped while state is at or before home, and a partial one is cut to the
   * remaining gap. With homeX 200, stateX 210 and targetX 30, deltaX becomes 10.
   */
  protected final void clampMove(float targetX, float targetY, float stateX, float stateY) {
    this.deltaX = targetX;
    this.deltaY = targetY;
    if (targetX >= 0.0F && stateX <= this.homeX)
      this.deltaX = 0.0F; 
    if (targetY >= 0.0F && stateY <= this.homeY)
      this.deltaY = 0.0F; 
    if (targetX > 0.0F && stateX - this.homeX > 0.0F && stateX - this.homeX < targetX)
      this.deltaX = stateX - this.homeX; 
    if (targetY > 0.0F && stateY - this.homeY > 0.0F && stateY - this.homeY < targetY)
      this.deltaY = stateY - this.homeY; 
    if (targetX < 0.0F && stateX - this.homeX < 0.0F && stateX - this.homeX > targetX)
      this.deltaX = targetX - (stateX - this.homeX); 
    if (targetY < 0.0F && stateY - this.homeY < 0.0F && stateY - this.homeY > targetY)
      this.deltaY = targetY - (stateY - this.homeY); 
    // Travel never goes below 0, and the excess is taken back out of delta. travelX 5 with deltaX
    // -8 ends as travelX 0 with deltaX -5.
    this.travelX += this.deltaX;
    this.travelY += this.deltaY;
    if (this.travelX < 0.0F) {
      this.deltaX -= this.travelX;
      this.travelX = 0.0F;
    } 
    if (this.travelY < 0.0F) {
      this.deltaY -= this.travelY;
      this.travelY = 0.0F;
    } 
  }
  
  /**
   * speed becomes the tick threshold for each half swing, and count is the number of full
   * out-and-back cycles. bobTimer is not cleared here.
   */
  public final void startBounce(float speed, int count) {
    this.bobCount = count;
    this.finished = false;
    this.moving = true;
    this.bobInterval = speed;
  }
  
  public final void setName(String name) {
    this.name = name;
  }
  
  public final String getName() {
    return this.name;
  }
  
  public final boolean hasName() {
    return (this.name != null);
  }
  
  public final float getHomeX() {
    return this.homeX;
  }
  
  public final float getHomeY() {
    return this.homeY;
  }
  
  public final boolean isFinished() {
    return this.finished;
  }
  
  public final boolean isMoving() {
    return this.moving;
  }
  
  /**
   * Call once per tick while isMoving is true. With interval 1.5 the steps are +1, +2, -1, -2, so
   * the net offset returns to 0. A count of 0 or less still runs one full cycle.
   */
  public final void bobVertical() {
    this.bobTimer += 1.0F;
    if (this.reversing) {
      applyStep(0.0F, -this.bobTimer);
      this.bobOffset -= this.bobTimer;
    } else {
      applyStep(0.0F, this.bobTimer);
      this.bobOffset += this.bobTimer;
    } 
    if (this.bobTimer >= this.bobInterval) {
      this.bobTimer = 0.0F;
      if (!this.reversing) {
        this.reversing = true;
      } else {
        this.reversing = false;
        this.bobCount--;
        if (this.bobCount <= 0) {
          this.moving = false;
          this.bobOffset = 0.0F;
        } 
      } 
    } 
  }
  
  /**
   * Shares bobTimer, reversing and bobCount with bobVertical, so run only one axis at a time.
   */
  public final void bobHorizontal() {
    this.bobTimer += 1.0F;
    if (this.reversing) {
      applyStep(-this.bobTimer, 0.0F);
      this.bobOffset -= this.bobTimer;
    } else {
      applyStep(this.bobTimer, 0.0F);
      this.bobOffset += this.bobTimer;
    } 
    if (this.bobTimer >= this.bobInterval) {
      this.bobTimer = 0.0F;
      if (!this.reversing) {
        this.reversing = true;
      } else {
        this.reversing = false;
        this.bobCount--;
        if (this.bobCount <= 0) {
          this.moving = false;
          this.bobOffset = 0.0F;
        } 
      } 
    } 
  }
  
  /**
   * Position is clamped travel plus accumulated bob velocity.
   */
  public final float getPosX() {
    return this.travelX + this.velocityX;
  }
  
  public final float getPosY() {
    return this.travelY + this.velocityY;
  }
  
  public final float getDisplayX() {
    return this.deltaY + this.stepY;
  }
  
  /**
   * bobCount, finished and the home point keep their values. anchor is changed in place, so anyone
   * holding a reference to it sees (-1, -1).
   */
  public final void reset() {
    this.bobTimer = 0.0F;
    this.bobOffset = 0.0F;
    this.reversing = false;
    this.moving = false;
    this.bobInterval = 1.5F;
    this.travelX = 0.0F;
    this.travelY = 0.0F;
    this.velocityX = 0.0F;
    this.velocityY = 0.0F;
    this.deltaX = 0.0F;
    this.deltaY = 0.0F;
    this.stepX = 0.0F;
    this.stepY = 0.0F;
    this.name = null;
    this.anchor.x = -1.0F;
    this.anchor.y = -1.0F;
    this.scale = 1.0F;
  }
}

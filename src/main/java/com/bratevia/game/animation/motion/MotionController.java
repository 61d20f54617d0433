package com.bratevia.game.animation.motion;

import android.graphics.PointF;

public final class MotionController {
  private float stepX;
  
  private float stepY;
  
  private float deltaX;
  
  private float deltaY;
  
  private float travelX;
  
  private float travelY;
  
  private float bobShiftX;
  
  private float bobShiftY;
  
  protected PointF anchor = null;
  
  public float scale = 1.0F;
  
  private float bobTimer = 0.0F;
  
  private float homeY;
  
  private float homeX;
  
  private float bobInterval;
  
  private String targetName = null;
  
  private int bobCount;
  
  private float bobOffset = 0.0F;
  
  private boolean reversing = false;
  
  private boolean bobbing = false;
  
  private boolean horizontal = false;
  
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
   * Each step is added to the bob shift. Nothing here decays it; only reset zeroes it.
   */
  private void applyStep(float x, float y) {
    this.stepX = x;
    this.stepY = y;
    this.bobShiftX += this.stepX;
    this.bobShiftY += this.stepY;
  }
  
  public final void moveToStartY() {
    this.travelY = 655.0F;
  }
  
  /**
   * A positive move is dropped while the target is at or before home, and a partial one is cut to
   * the remaining gap. With homeX 200, targetX 210 and moveX 30, deltaX becomes 10.
   */
  protected final void clampMove(float moveX, float moveY, float targetX, float targetY) {
    this.deltaX = moveX;
    this.deltaY = moveY;
    if (moveX >= 0.0F && targetX <= this.homeX)
      this.deltaX = 0.0F; 
    if (moveY >= 0.0F && targetY <= this.homeY)
      this.deltaY = 0.0F; 
    if (moveX > 0.0F && targetX - this.homeX > 0.0F && targetX - this.homeX < moveX)
      this.deltaX = targetX - this.homeX; 
    if (moveY > 0.0F && targetY - this.homeY > 0.0F && targetY - this.homeY < moveY)
      this.deltaY = targetY - this.homeY; 
    if (moveX < 0.0F && targetX - this.homeX < 0.0F && targetX - this.homeX > moveX)
      this.deltaX = moveX - (targetX - this.homeX); 
    if (moveY < 0.0F && targetY - this.homeY < 0.0F && targetY - this.homeY > moveY)
      this.deltaY = moveY - (targetY - this.homeY); 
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
   * interval becomes the tick threshold for each half swing, and count is the number of full
   * out-and-back cycles. bobTimer is not cleared here.
   */
  public final void startBob(float interval, int count) {
    this.bobCount = count;
    this.horizontal = false;
    this.bobbing = true;
    this.bobInterval = interval;
  }
  
  public final void setTargetName(String targetName) {
    this.targetName = targetName;
  }
  
  public final String getTargetName() {
    return this.targetName;
  }
  
  public final boolean hasTargetName() {
    return (this.targetName != null);
  }
  
  public final float getHomeX() {
    return this.homeX;
  }
  
  public final float getHomeY() {
    return this.homeY;
  }
  
  public final boolean isHorizontal() {
    return this.horizontal;
  }
  
  public final boolean isBobbing() {
    return this.bobbing;
  }
  
  /**
   * Call once per tick while isBobbing is true. With interval 1.5 the steps are +1, +2, -1, -2, so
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
          this.bobbing = false;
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
          this.bobbing = false;
          this.bobOffset = 0.0F;
        } 
      } 
    } 
  }
  
  /**
   * Position is clamped travel plus the accumulated bob shift.
   */
  public final float getPosX() {
    return this.travelX + this.bobShiftX;
  }
  
  public final float getPosY() {
    return this.travelY + this.bobShiftY;
  }
  
  public final float getLastMoveY() {
    return this.deltaY + this.stepY;
  }
  
  /**
   * bobCount, horizontal and the home point keep their values. anchor is changed in place, so
   * anyone holding a reference to it sees (-1, -1).
   */
  public final void reset() {
    this.bobTimer = 0.0F;
    this.bobOffset = 0.0F;
    this.reversing = false;
    this.bobbing = false;
    this.bobInterval = 1.5F;
    this.travelX = 0.0F;
    this.travelY = 0.0F;
    this.bobShiftX = 0.0F;
    this.bobShiftY = 0.0F;
    this.deltaX = 0.0F;
    this.deltaY = 0.0F;
    this.stepX = 0.0F;
    this.stepY = 0.0F;
    this.targetName = null;
    this.anchor.x = -1.0F;
    this.anchor.y = -1.0F;
    this.scale = 1.0F;
  }
}

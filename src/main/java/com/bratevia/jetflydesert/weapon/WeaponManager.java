/*
 * Creates, moves and retires weapon sprites: lasers with beams and flames, laser bombs, missiles
 * with trailing exhaust, bombs and bullets. Each fire or drop method builds SpriteState objects,
 * registers them on the stage with addOrUpdate and appends them to a matching list. update, given
 * a reference x (cx) and the head position, advances the tracked sprites and removes retired ones
 * from both their list and the stage. Missiles and their exhaust sit at equal indexes in two lists
 * that must grow and shrink together. Spare SpriteState fields such as blinkTimer, shakeAmount,
 * shakeTime, rotationSpeed and lifetime hold speeds, growth and offsets.
 */
package com.bratevia.jetflydesert.weapon;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.selection.ItemRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class WeaponManager {
	private AnimationPlayer effects = null;
	private PhysicsWorld world = null;

	private int count = 0;

	private ArrayList<SpriteState> bombs = null;
	private ArrayList<SpriteState> bullets = null;

	private ArrayList<SpriteState> lasers = null;
	private ArrayList<SpriteState> laserBeams = null;
	private ArrayList<SpriteState> laserFlames = null;
	private ArrayList<SpriteState> laserBombs = null;

	private ArrayList<SpriteState> missiles = null;
	private ArrayList<SpriteState> missileEnds = null;

	private ArrayList<SpriteState> reserved = null;

	private ItemRegistry stage = null;

	/**
	 * 初始化导弹资源
	 */
	public WeaponManager(PhysicsWorld world, AnimationPlayer effects,
			ItemRegistry stage) {
		this.world = world;
		this.effects = effects;
		this.stage = stage;

		bombs = new ArrayList<SpriteState>();
		bullets = new ArrayList<SpriteState>();

		lasers = new ArrayList<SpriteState>();
		laserBeams = new ArrayList<SpriteState>();
		laserFlames = new ArrayList<SpriteState>();
		laserBombs = new ArrayList<SpriteState>();

		missiles = new ArrayList<SpriteState>();
		missileEnds = new ArrayList<SpriteState>();

		reserved = new ArrayList<SpriteState>();
	}

	/**
	 * 根据radian角度发射激光
	 */
	public final void fireLaser(float startX, float startY, float targetX,
			float targetY) {
		try {
			// atan of dy/dx lies in (-π/2, π/2), and the two corrections shift it by π when dx is
			// negative. For example, aiming from (0,0) to (-1,-1) turns atan(1)=π/4 into -3π/4,
			// and aiming to (-1,1) turns atan(-1)=-π/4 into 3π/4. A dx of 0 gives an infinite
			// quotient, so atan returns ±π/2.
			double angle = Math.atan((targetY - startY)
					/ (targetX - startX));
			if (targetY - startY < 0 && targetX - startX < 0)
				angle -= Math.PI;
			if (targetY - startY > 0 && targetX - startX < 0)
				angle += Math.PI;

			SpriteState laser = new SpriteState();
			laser.name = "laser_" + UUID.randomUUID();
			laser.resourceName = "game7_jg1";
			// Width starts at 0 and grows in update while the laser is not visible; shakeAmount is
			// its growth step.
			laser.width = 0;
			laser.height = 12;
			// Rotation holds the negated angle in degrees, and update reads it back to place the
			// laser along its length.
			laser.rotation = -(float) Math.toDegrees(angle);
			laser.x = startX;
			laser.y = startY;
			laser.shakeAmount = 5;

			SpriteState beam = new SpriteState();
			beam.name = "laser_" + UUID.randomUUID();
			beam.resourceName = "game7_jp2";
			beam.width = 45;
			beam.height = 30;
			beam.x = startX;
			beam.y = startY;

			stage.addOrUpdate(laser);
			stage.addOrUpdate(beam);

			this.lasers.add(laser);
			this.laserBeams.add(beam);
		} catch (Exception e) {

		}
	}

	/**
	 * 根据radian角度发射子弹
	 */
	public final void fireBullet(float startX, float startY, float targetX,
			float targetY) {
		try {
			double angle = Math.atan((targetY - startY)
					/ (targetX - startX));
			if (targetY - startY < 0 && targetX - startX < 0)
				angle -= Math.PI;
			if (targetY - startY > 0 && targetX - startX < 0)
				angle += Math.PI;

			SpriteState bullet = new SpriteState();
			bullet.name = "missile_" + UUID.randomUUID();
			bullet.resourceName = "game5_bullet";
			bullet.width = 40;
			bullet.height = 13;
			bullet.rotation = -(float) Math.toDegrees(angle);
			// Clamping keeps rotation within [-90, 90] degrees, so a bullet aimed behind the
			// shooter flies vertically. For example, a target at (-1,-1) gives rotation 135, which
			// is cut to 90.
			if (bullet.rotation >= 90)
				bullet.rotation = 90;
			if (bullet.rotation <= -90)
				bullet.rotation = -90;
			bullet.x = startX;
			bullet.y = startY;
			bullet.blinkTimer = 40; // 速度

			stage.addOrUpdate(bullet);
			this.bullets.add(bullet);

		} catch (Exception e) {

		}
	}

	/**
	 * 发射导弹
	 */
	public final void fireMissile(float startX, float startY, float targetX,
			float targetY, boolean isAir) {
		try {
			double angle = Math.atan((targetY - startY)
					/ (targetX - startX));
			if (targetY - startY < 0 && targetX - startX < 0)
				angle -= Math.PI;
			if (targetY - startY > 0 && targetX - startX < 0)
				angle += Math.PI;

			SpriteState missile = new SpriteState();
			missile.name = "missile_" + UUID.randomUUID();
			missile.resourceName = "game5_jetmissile";
			missile.width = 65;
			missile.height = 22;
			missile.rotation = -(float) Math.toDegrees(angle);
			// Air launches are limited to a rotation of 0 to 60 degrees, and ground launches to
			// -35 to 35 degrees.
			if (isAir) {
				if (missile.rotation >= 60f)
					missile.rotation = 60f;
				if (missile.rotation <= 0f)
					missile.rotation = 0f;
			} else {
				if (missile.rotation >= 35f)
					missile.rotation = 35f;
				if (missile.rotation <= -35f)
					missile.rotation = -35f;
			}
			missile.x = startX;
			missile.y = startY;
			missile.blinkTimer = 8; // 速度

			SpriteState missileEnd = new SpriteState();
			missileEnd.name = "missileend_" + UUID.randomUUID();
			if (isAir)
				missileEnd.resourceName = "anim_missileend";
			else
				missileEnd.resourceName = "anim_airend";
			missileEnd.width = 28;
			missileEnd.height = 18;
			missileEnd.rotation = missile.rotation;
			// The exhaust sits 33 units behind the missile along the firing direction. This first
			// placement uses the unclamped angle; update then repositions the exhaust from the
			// clamped rotation.
			missileEnd.x = missile.x - (float) Math.cos(-angle) * 33;
			missileEnd.y = missile.y - (float) Math.sin(-angle) * 33;

			stage.addOrUpdate(missileEnd);
			stage.addOrUpdate(missile);

			// Both lists are appended together so that missileEnds[i] stays the exhaust of
			// missiles[i], which update relies on.
			this.missileEnds.add(missileEnd);
			this.missiles.add(missile);

		} catch (Exception e) {

		}
	}

	/**
	 * Only the tracking lists are emptied; stage items and effect players are left as they are.
	 */
	public final void clear() {
		bombs.clear();
		bullets.clear();

		lasers.clear();
		laserBeams.clear();
		laserFlames.clear();
		laserBombs.clear();

		missiles.clear();
		missileEnds.clear();

		reserved.clear();
	}

	/**
	 * 添加激光弹
	 */
	public final SpriteState addLaserBomb(float startX, float startY,
			float offsetX, float offsetY) {
		try {
			SpriteState flame = new SpriteState();
			flame.name = "laserbom_" + UUID.randomUUID();
			flame.resourceName = "game7_jp2";
			flame.width = 50;
			flame.height = 25;
			// The flame starts invisible at 50×25. update then fades it in, grows it and keeps it
			// at the stored offset from the head.
			flame.alpha = 0;
			flame.x = startX;
			flame.y = startY;
			// rotationSpeed and lifetime are reused to store the flame's offset from the
			// head anchor, which update reads back.
			flame.rotationSpeed = offsetX;
			flame.lifetime = offsetY;

			SpriteState bomb = new SpriteState();
			bomb.name = "laserbome_" + UUID.randomUUID();
			bomb.resourceName = "game7_jp2";

			stage.addOrUpdate(flame);
			this.laserFlames.add(flame);

			stage.addOrUpdate(bomb);
			this.laserBombs.add(bomb);

			// Returns null if creating the sprites threw. The returned sprite stays tracked until
			// effects has no player under its name.
			return bomb;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 更新武器
	 */
	public final void update(float cx, float headX, float headY) {
		for (Iterator iter = this.lasers.iterator(); iter.hasNext();) {
			SpriteState laser = (SpriteState) iter.next();

			// While the laser is not visible, the step grows by 10 each update and the width grows
			// by the step: 15, 40, 75, 120 and so on, capped at 1000.
			if (!laser.visible) {
				laser.shakeAmount += 10;
				laser.width += laser.shakeAmount;
				if (laser.width > 1000)
					laser.width = 1000;
			}

			// Places the sprite at the midpoint of its length, measured from the anchor
			// (headX+4, headY-8).
			laser.x = headX + 4 + laser.width / 2
					* (float) Math.cos(Math.toRadians(laser.rotation));
			laser.y = headY - 8 - laser.width / 2
					* (float) Math.sin(Math.toRadians(laser.rotation));

			// Lasers, beams and flames are dropped once fadeAlpha passes 0.3, so their life is
			// counted in updates rather than seconds.
			laser.fadeAlpha += 0.02;
			if (laser.fadeAlpha > 0.3) {
				iter.remove();
				stage.removeItem(laser.name);
			}
		}

		for (Iterator iter = this.laserBeams.iterator(); iter.hasNext();) {
			SpriteState beam = (SpriteState) iter.next();

			beam.x = headX + 4;
			beam.y = headY - 8;

			beam.fadeAlpha += 0.02;
			if (beam.fadeAlpha > 0.3) {
				iter.remove();
				stage.removeItem(beam.name);
			}
		}

		for (Iterator iter = this.laserFlames.iterator(); iter.hasNext();) {
			SpriteState fire = (SpriteState) iter.next();

			// Width grows by 40 per update and height stays at half of it, until both are capped
			// at 300×150. Starting from 50, this takes seven updates, the last giving 330, which
			// is cut to 300.
			fire.width += 40;
			fire.height = fire.width / 2;
			if (fire.width >= 300) {
				fire.width = 300;
				fire.height = 150;
			}

			// From 0, alpha reaches 1 on the fourth update: 0.3, 0.6, 0.9, then clamped.
			fire.alpha += 0.3;
			if (fire.alpha >= 1)
				fire.alpha = 1;

			// The offsets come from addLaserBomb: x adds rotationSpeed and y subtracts lifetime,
			// measured from the anchor (headX+4, headY-8).
			fire.x = headX + 4 + fire.rotationSpeed;
			fire.y = headY - 8 - fire.lifetime;

			fire.fadeAlpha += 0.02;
			if (fire.fadeAlpha > 0.3) {
				iter.remove();
				stage.removeItem(fire.name);
			}
		}

		for (Iterator iter = this.laserBombs.iterator(); iter.hasNext();) {
			SpriteState bomb = (SpriteState) iter.next();

			if (this.effects.getPlayer(bomb.name) == null) {
				iter.remove();
				stage.removeItem(bomb.name);
			}

		}

		// Two iterators walk missiles and missileEnds in step. iter2.next assumes both lists have
		// equal length, so every removal is made on both lists.
		for (Iterator iter = this.missiles.iterator(), iter2 = this.missileEnds
				.iterator(); iter.hasNext();) {
			SpriteState missile = (SpriteState) iter.next();
			SpriteState missileEnd = (SpriteState) iter2.next();

			// A state of 0 means the missile is in flight; this class only reads state and never
			// sets it.
			if (missile.state == 0) {
				// Speed grows by 55 per second, and motion follows the firing angle (the negated
				// rotation) with the vertical step scaled by 0.45. For example, speed 8 with a
				// delta of 1/60 becomes 8.92; at rotation -30, x advances 8.92·0.866≈7.72 and y
				// advances 8.92·0.5·0.45≈2.01.
				missile.blinkTimer += 55 * Gdx.graphics.getDeltaTime();
				float x = (float) (missile.blinkTimer * Math
						.cos(Math.toRadians(-missile.rotation)));
				float y = (float) (missile.blinkTimer
						* Math.sin(Math.toRadians(-missile.rotation)) * 0.45f);

				missile.x = missile.x + x;
				missile.y += y;

				missileEnd.x = missile.x - 33
						* (float) Math.cos(-Math.toRadians(missileEnd.rotation));
				missileEnd.y = missile.y - 33
						* (float) Math.sin(-Math.toRadians(missileEnd.rotation));

				// A new exhaust animation is started whenever effects holds no player under the
				// exhaust's name.
				if (this.effects.getPlayer(missileEnd.name) == null) {
					try {
						this.effects.startAnimation(missileEnd.name,
								missileEnd.resourceName);
					} catch (GameException e) {
						e.printStackTrace();
					}
				}

				// An in-flight missile is retired once its x exceeds cx + 1200.
				if (missile.x - cx > 1200) {
					iter2.remove();
					stage.removeItem(missileEnd.name);

					iter.remove();
					stage.removeItem(missile.name);
				}
			} else {
				// For a nonzero state, the exhaust player is removed and its resourceName cleared.
				// The missile then stays until its x falls below cx - 720 or its state becomes 2.
				this.effects.removePlayer(missileEnd.name);
				missileEnd.resourceName = "";

				if (cx - missile.x > 720) {
					iter2.remove();
					stage.removeItem(missileEnd.name);

					iter.remove();
					stage.removeItem(missile.name);
				} else if (missile.state == 2) {
					iter2.remove();
					stage.removeItem(missileEnd.name);

					iter.remove();
					stage.removeItem(missile.name);
				}
			}

		}

		// 更新炸弹位置

		for (Iterator iter = this.bombs.iterator(); iter.hasNext();) {
			SpriteState bomb = (SpriteState) iter.next();

			if (bomb.state == 0) {
				// A falling bomb speeds up: shakeTime adds 20 per second and serves as the
				// downward step, while shakeAmount adds 8 per second as drag on the forward step.
				bomb.shakeTime += 20 * Gdx.graphics.getDeltaTime();
				bomb.shakeAmount += 8 * Gdx.graphics.getDeltaTime();
				bomb.y -= bomb.shakeTime;
				// The horizontal step is 18 plus the speedX passed to dropBomb, minus the
				// accumulated drag.
				bomb.x += 18 + bomb.blinkTimer - bomb.shakeAmount;
			} else {
				// A stopped bomb stays until its x falls below cx - 720; a bomb in flight is never
				// removed here.
				if (cx - bomb.x > 720) {
					iter.remove();
					stage.removeItem(bomb.name);
				}
			}
		}

		for (Iterator iter = this.bullets.iterator(); iter.hasNext();) {
			SpriteState bullet = (SpriteState) iter.next();

			if (bullet.state == 0) {
				// Bullets move like missiles, but without the 0.45 vertical scale and without a
				// forward cut-off.
				bullet.blinkTimer += 55 * Gdx.graphics.getDeltaTime();
				float x = (float) (bullet.blinkTimer * Math
						.cos(Math.toRadians(-bullet.rotation)));
				float y = (float) (bullet.blinkTimer * Math
						.sin(Math.toRadians(-bullet.rotation)));

				bullet.x = bullet.x + x;
				bullet.y += y;
			} else {
				if (cx - bullet.x > 720) {
					iter.remove();
					stage.removeItem(bullet.name);
				} else if (bullet.state == 2) {
					iter.remove();
					stage.removeItem(bullet.name);
				}
			}
		}
	}

	/**
	 * 添加炸弹
	 */
	public final void dropBomb(float x, float y, float speedX) {
		try {
			SpriteState jetBomb = new SpriteState();
			jetBomb.name = "bom_" + UUID.randomUUID();
			jetBomb.resourceName = "game5_jetbomb";
			jetBomb.width = 45;
			jetBomb.height = 16;
			jetBomb.x = x;
			jetBomb.y = y;
			// blinkTimer keeps speedX for the bomb's whole life, since update never changes it for
			// bombs.
			jetBomb.blinkTimer = speedX;

			stage.addOrUpdate(jetBomb);
			this.bombs.add(jetBomb);

		} catch (Exception e) {

		}
	}

	/**
	 * This returns the live list, so changes made by the caller affect what update moves and
	 * retires.
	 */
	public final ArrayList getBombs() {
		return this.bombs;
	}

	public final ArrayList getMissiles() {
		return this.missiles;
	}

	public final ArrayList getLasers() {
		return this.lasers;
	}

	public final ArrayList getBullets() {
		return this.bullets;
	}
}

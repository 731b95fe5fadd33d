/*
 * Runs the per-frame collision pass over game.sprites. Every unordered pair of non-removed
 * entities whose factions may interact is tested with collidesWith, and each hit is applied from
 * both sides by handleCollision. handleCollision damages bullets, enemies and the player, spawns
 * explosions and drop props, awards score and experience, and passes picked-up props to
 * applyPowerUp. Entities added during the pass go into the same list, and since its size is read
 * on each loop step, they are reached in the same frame.
 */
package game.core;

import com.badlogic.gdx.math.MathUtils;

import game.core2.AudioPlayer;

import game.shmup.DriftingProp;
import game.shmup.Entity;
import game.shmup.EntityGroup;
import game.shmup.EntityType;
import game.shmup.Explosion;

public class CollisionHandler {
	GameApp game;

	CollisionHandler(GameApp app) {
		game = app;
	}

	private void checkCollisions() {

		// Indexes are used instead of an iterator because handleCollision appends to this list
		// while it is being walked; an iterator would throw ConcurrentModificationException.
		for (int i = 0; i < game.sprites.size(); i++) {
			final Entity s1 = game.sprites.get(i);

			if (s1.removed) {
				continue;
			}

			// Starting at i + 1 tests each pair once; both directions are then covered by calling
			// handleCollision twice.
			for (int j = i + 1; j < game.sprites.size(); j++) {
				final Entity s2 = game.sprites.get(j);

				if (s2.removed) {
					continue;
				}
				// The faction filter runs first, so pairs such as an enemy with an enemy bullet
				// skip the geometry test.
				if (canCollide(s1.faction, s2.faction)) {
					if (s1.collidesWith(s2)) {
						handleCollision(s1, s2);
						handleCollision(s2, s1);

					}
				}

			}

		}

	}

	private void handleCollision(Entity s, Entity s2) {
		EntityGroup f1 = s.faction;
		EntityGroup f2 = s2.faction;

		// Any player or enemy bullet taking part in a collision is hit, whatever it struck.
		if (f1 == EntityGroup.PB || f1 == EntityGroup.EB) {
			s.hit();

		}

		if (f1 == EntityGroup.E) {
			// Enemies take damage from player bullets, and from the player only while the player
			// is not flashing.
			if (f2 == EntityGroup.PB || (f2 == EntityGroup.P && !s2.flashing)) {
				s.hit();
				Entity explosion = new Explosion(EntityType.EXPLOSION1, game);
				explosion.setPosition(s.position.x, s.position.y);

				// A surviving enemy gets a half-size explosion; a destroyed one gets full size
				// plus sound, drops, score and experience.
				if (s.getHp() > 0) {
					explosion.scaleBy(0.5f);
				}
				else {
					// 播放爆炸音效
					AudioPlayer.playSound("explosion1.ogg");
					explosion.scaleBy(1f);

					// Each drop is rolled separately, and Math.random() above 0.9 is about a
					// one-in-ten chance, so one enemy can drop both props.
					if (Math.random() > 0.9f) {
						Entity hpBonus = new DriftingProp(EntityType.PROP_HP, game);
						hpBonus.setPosition(s.position.x, s.position.y);
						game.sprites.add(hpBonus);
					}
					if (Math.random() > 0.9f) {
						Entity bulletBonus = new DriftingProp(EntityType.PROP_BULLET, game);
						bulletBonus.setPosition(s.position.x, s.position.y);
						game.sprites.add(bulletBonus);
					}

					// MathUtils.random with ints includes both ends, so the score ranges from 0 to
					// 100.
					int score = MathUtils.random(0, 100);
					game.playScreen.addScore(score);
					game.player.gainXp(10);

				}

				game.sprites.add(explosion);

			}

		}

		if (f1 == EntityGroup.P) {
			// Touching a prop applies its effect and then hits the prop itself.
			if (f2 == EntityGroup.PROP) {
				applyPowerUp(s2.type);
				s2.hit();

			}
			if (f2 == EntityGroup.E) {
				s.hit();

			}
			if (f2 == EntityGroup.EB) {
				// An enemy bullet striking the player leaves a half-size explosion at the bullet's
				// position.
				Entity explosion = new Explosion(EntityType.EXPLOSION1, game);
				explosion.setPosition(s2.position.x, s2.position.y);
				explosion.scaleBy(0.5f);
				game.sprites.add(explosion);
				s.hit();

			}
		}
	}

	private void applyPowerUp(EntityType type) {

		// Prop types other than the two listed have no effect.
		switch (type) {
			case PROP_HP:
				AudioPlayer.playSound("get1.ogg");
				game.player.gainHp();
				break;
			case PROP_BULLET:
				AudioPlayer.playSound("get2.ogg");
				game.playScreen.patterns.addRandomPattern();
				break;
		}
	}

	private boolean canCollide(EntityGroup f1, EntityGroup f2) {
		// Each allowed pair is listed in both orders, so the result does not depend on which
		// entity checkCollisions passes first.
		if ((f1 == EntityGroup.PB && (f2 == EntityGroup.E))
				|| (f1 == EntityGroup.E && (f2 == EntityGroup.PB))
				|| (f1 == EntityGroup.E && (f2 == EntityGroup.P))
				|| (f1 == EntityGroup.P && (f2 == EntityGroup.E))
				|| (f1 == EntityGroup.PROP && (f2 == EntityGroup.P))
				|| (f1 == EntityGroup.P && (f2 == EntityGroup.PROP))
				|| (f1 == EntityGroup.EB && (f2 == EntityGroup.P))
				|| (f1 == EntityGroup.P && (f2 == EntityGroup.EB))
				|| (f1 == EntityGroup.EB && (f2 == EntityGroup.PB))
				|| (f1 == EntityGroup.PB && (f2 == EntityGroup.EB))) {
			return true;

		}
		return false;

	}

	public void update(float delta) {

		// Called once per frame; each call is a full pass over every pair.
		checkCollisions();

	}

}

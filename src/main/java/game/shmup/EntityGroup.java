/*
 * Faction tags; the shown movement and aiming code branches on P and E.
 */
package game.shmup;

public enum EntityGroup
{
    PB,
    EB,
    P,
    E,
    EXPLOSION,
    PROP;
}

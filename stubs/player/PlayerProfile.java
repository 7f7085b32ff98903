// Stands in for Play games' Player interface: what the app reads of a player
package player;

public interface PlayerProfile {
    String getName();
}

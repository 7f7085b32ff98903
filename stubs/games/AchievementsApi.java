// Stands in for Play games' achievements client interface
package games;

public interface AchievementsApi {
    void unlock(String id);

    void increment(String id, int steps);
}

// Stands in for Play games' leaderboards client interface
package games;

public interface LeaderboardsApi {
    void submitScore(String leaderboardId, long score);
}

// Stands in for Play games' players client interface
package games;

public interface PlayerApi {
}

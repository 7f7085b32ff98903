// Stands in for Play games' account client interface
package games;

public interface AccountApi {
}

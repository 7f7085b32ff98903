/*
 * Adds nothing to Frame; Model extends it and inherits its reading.
 */
package app.cube;

public class BasicFrame extends Frame{

}

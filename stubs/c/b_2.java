// Stands in for the Play billing library's client settings (the builder's pending-purchases setting): nothing to set here.
package c;

public class b_2 {
}

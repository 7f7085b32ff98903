/*
 * Reads a grid of Model children from a stream after the base frame data, giving each Model this
 * grid as its parent.
 */
package app.cube;

import java.io.DataInputStream;
import java.util.ArrayList;

public class LayerGrid extends BasicFrame {
    public ArrayList<Model> children;

    @Override
    public void read(final DataInputStream dataInputStream) {
        super.read(dataInputStream);
        // Read and discarded only to step past this value in the stream.
        Frame.readInt(dataInputStream);
        final int rows = Frame.readInt(dataInputStream);
        // The list is replaced only when both counts are positive; otherwise children keeps its
        // earlier value, null on a new instance.
        if (rows > 0) {
            final int columns = Frame.readInt(dataInputStream);
            if (columns > 0) {
                this.children = new ArrayList<Model>();
                for (int i = 0; i < rows; ++i) {
                    for (int j = 0; j < columns; ++j) {
                        final Model model = new Model(this);
                        model.read(dataInputStream);
                        this.children.add(model);
                    }
                }
            }
        }
    }
}

/*
 * Named graph node that links itself against layers lacking outputs or inputs.
 */
package unnamed;

import java.util.List;

public interface GraphNode {
    String getName();

    void link(List<GraphNode> layersWithNoOutputs, List<GraphNode> layersWithNoInputs);
}

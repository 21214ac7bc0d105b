/*
 * A row of diff cells with its index and a flag that starts false. getCells returns the stored
 * array itself, so changes made through it affect the row.
 */
package jaltalio;

import java.util.Arrays;

public class DiffRow {
    private int index;
    private DiffCell[] cells;
    private boolean flagged;

    public DiffRow(DiffCell[] cells, int index){
        flagged = false;
        // Only a null array is rejected here; null cells inside it are caught by DiffMatrix.
        if(cells == null)
            throw new IllegalArgumentException("MaskRow does not permit a null cell array");
        this.index = index;
        this.cells = cells;
    }

    public int getIndex(){
        return this.index;
    }

    public DiffCell[] getCells(){
        return this.cells;
    }

    public DiffCell getCell(int columnIndex){
        return this.cells[columnIndex];
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getCellCount() {
        return cells.length;
    }

    @Override
    public String toString() {
        // Prints, for example, "MaskRow#4[x:UNCHANGED]".
        return "MaskRow#" + index + Arrays.toString(cells);
    }

}

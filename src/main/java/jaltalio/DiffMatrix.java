/*
 * Rectangular grid of DiffRows. The constructor rejects null rows or cells, rows of differing
 * lengths, and null or conflicting column names. It records one column name per index, taken from
 * the first row and checked against every later row.
 */
package jaltalio;

public class DiffMatrix {

    private final DiffRow[] rows;
    private final String[] columnNames;

    public DiffMatrix(DiffRow[] rows){
        if(rows == null)
            throw new IllegalArgumentException("'rows' may not be null");

        String[] columnNames = null;
        // An empty array is accepted; columnNames then stays null, and getColumnName falls back to
        // the index text.
        if(rows.length > 0){
            int desiredLength = -1;
            for(DiffRow row : rows){
                if(row == null)
                    throw new IllegalArgumentException("Matrix does not permit null rows");
                // The first row fixes the width: if it has 3 cells, every later row must also have
                // 3.
                if(desiredLength == -1) {
                    desiredLength = row.getCellCount();
                    columnNames = new String[row.getCellCount()];
                }
                if(row.getCellCount() != desiredLength)
                    throw new IllegalArgumentException("Matrix does not permit rows of different lengths");
                for(int i=0; i < row.getCells().length; i++){
                    DiffCell cell = row.getCell(i);
                    if(cell == null)
                        throw new IllegalArgumentException("Matrix does not permit null cells");
                    if(cell.getColumnName() == null)
                        throw new IllegalArgumentException("Matrix does not permit cells with a null column name");
                    // The first row fills each slot, and later rows must match it. For example,
                    // "A" followed by "B" at index 1 is rejected.
                    if(columnNames[i] == null){
                        columnNames[i] = cell.getColumnName();
                    }else if(!columnNames[i].equals(cell.getColumnName())){
                        throw new IllegalArgumentException("Matrix requires the same column name for all cells in an index");
                    }
                }
            }
        }
        this.rows = rows;
        this.columnNames = columnNames;
    }

    public int getRowCount(){
        return rows.length;
    }

    public DiffRow getRow(int index){
        return rows[index];
    }

    public int getColumnCount(){
        // Reading the width from row 0 is valid because the constructor enforced equal lengths; an
        // empty matrix reports 0.
        return rows.length > 0 ? rows[0].getCellCount() : 0;
    }

    public String getColumnName(int index){
        if(columnNames != null){
            return columnNames[index];
        }
        // Reached only for an empty matrix, where index 2 yields "2".
        return String.valueOf(index);
    }
}

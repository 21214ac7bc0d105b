/*
 * One named cell of a diff row, tagged with its column name. Its state starts as UNCHANGED and
 * changes only through setState; toString prints name:state.
 */
package jaltalio;

public class DiffCell {

    private DiffState state;
    private String name;
    private final String columnName;

    public DiffCell(String name, String columnName){
        state = DiffState.UNCHANGED;
        this.name = name;
        this.columnName = columnName;
    }

    public DiffState getState() {
        return state;
    }

    public void setState(DiffState state) {
        this.state = state;
    }

    public String getName(){
        return name;
    }

    @Override
    public String toString() {
        return name + ":" + state;
    }

    public String getColumnName() {
        return columnName;
    }
}

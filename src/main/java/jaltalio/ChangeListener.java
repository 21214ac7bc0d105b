package jaltalio;

/**
 * Listener for changes to model elements.
 */
public interface ChangeListener
{

  void onAdd(ModelElement added);

  void onRemove(ModelElement removed);

  void onModify(ModelElement modified);

  void onReplace(ModelElement replaced);
}

package dbtree.gui.notebook;

public interface NotebookLineItemContainer {
    public void removeNotebookLineItem(NotebookLineItem notebookLineItem);

}

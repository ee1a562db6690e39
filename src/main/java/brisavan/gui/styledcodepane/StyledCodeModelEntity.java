package brisavan.gui.styledcodepane;

/**
 * Something in the code that a StyledCodeModel gives a style to.
 */
public interface StyledCodeModelEntity {
}

/*
 * Shows text written through a PrintStream in a text area. getNewPrintStream returns a stream
 * whose print, println, append and write overloads each turn their value into a String and pass it
 * to this area's append, which adds the text and scrolls to the end.
 */
package brisavan.gui;

import brisavan.io.NullOutputStream;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.PrintStream;

import javax.swing.JTextArea;

public class PrintStreamTextArea extends JTextArea
{
  public PrintStreamTextArea()
  {
  }

  public PrintStream getNewPrintStream()
  {
    return new MyPrintStream();
  }

  public void clear()
  {
    setText("");
  }

  public void append(String s)
  {
    super.append(s);
    doLayout();
    Dimension d = getSize();
    // A 1x1 rectangle on the last pixel row asks an enclosing viewport to scroll to the bottom; a
    // height of 400 gives y=399.
    scrollRectToVisible(new Rectangle(0, d.height-1, 1, 1));
  }

  /**
   * An inner class which when called to print Strings,
   * will push the String into this JTextArea.
   */
  private class MyPrintStream extends PrintStream
  {
    public MyPrintStream()
    {
      // The overrides below send text to the text area, not to this stream.
      super(new NullOutputStream());
    }

    public void print(boolean b)
    {
      append(String.valueOf(b));
    }

    public void print(char c)
    {
      append(String.valueOf(c));
    }

    public void print(char[] s)
    {
      append(String.valueOf(s));
    }

    public void print(double d)
    {
      append(String.valueOf(d));
    }

    public void print(float f)
    {
      append(String.valueOf(f));
    }

    public void print(int i)
    {
      append(String.valueOf(i));
    }

    public void print(long l)
    {
      append(String.valueOf(l));
    }

    public void print(Object o)
    {
      // String.valueOf turns a null object into the text "null".
      append(String.valueOf(o));
    }

    public void print(String s)
    {
      append(s);
    }

    public void println()
    {
      // Every println overload appends its value and then calls this, so each line ends with one
      // newline.
      append("\n");
    }

    public void println(boolean b)
    {
      append(String.valueOf(b));
      println();
    }

    public void println(char c)
    {
      append(String.valueOf(c));
      println();
    }

    public void println(char[] s)
    {
      append(String.valueOf(s));
      println();
    }

    public void println(double d)
    {
      append(String.valueOf(d));
      println();
    }

    public void println(float f)
    {
      append(String.valueOf(f));
      println();
    }

    public void println(int i)
    {
      append(String.valueOf(i));
      println();
    }

    public void println(long l)
    {
      append(String.valueOf(l));
      println();
    }

    public void println(Object o)
    {
      append(String.valueOf(o));
      println();
    }

    public void println(String s)
    {
      append(s);
      println();
    }

    // PrintStream has its own append: hand it, and so every print above, to the text area.
    public PrintStream append(CharSequence s)
    {
      PrintStreamTextArea.this.append(String.valueOf(s));
      return this;
    }

    public void write(char[] buf){  print(buf);  }

    /**
     * The int is cast to one char, so 65 prints "A".
     */
    public void write(int c){  print((char)c);  }

    public void write(String s){  print(s);  }

    /**
     * The range runs from off for len chars: ("hello", 1, 3) prints "ell".
     */
    public void write(String s, int off, int len){  print(s.substring(off, off + len));  }

  }
}

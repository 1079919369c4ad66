/*
 * Copies one file to another in 1 KB chunks, returning false if opening, reading, writing or
 * closing fails.
 */
package com.oblevik.wan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {
  public static boolean copyFile(final File srcFile, final File destFile) {
    FileInputStream in = null;
    FileOutputStream out = null;
    boolean copied = true;
    try {
      in = new FileInputStream(srcFile);
      out = new FileOutputStream(destFile);
      byte[] buffer = new byte[1024];
      int length;
      // An existing destination is truncated first; an empty source leaves it empty.
      while ((length = in.read(buffer)) > 0) {
        out.write(buffer, 0, length);
      }
    } catch (Exception e) {
      e.printStackTrace();
      copied = false;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        // A close failure returns false even when every byte was copied.
        return false;
      }
      return copied;
    }
  }
}

/*
 * A list of files whose subclasses are defined in this package.
 */
package com.ti.et.classws.gui.actionSupport;

import com.ti.eps.nav.integration.NavCompLocator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class NestedFile extends SendableToClass
{
		  private List<String> parents = new LinkedList<String>();
		  public NestedFile(File file, int numParents)
		  {
			super(file);
		    // Load up all the parents
		    if (numParents > 0)
		    {
		      File file2 = file;
		      for(int i = 0; i < numParents; i++)
		      {
		        file2 = file2.getParentFile();
		        if (null != file2)
		          parents.add(file2.getName());
		        else
		          return;
		      }
		    }
		  }
		  public String getRelativePath()
		  {
		    StringBuffer sb = new StringBuffer("");
		    if (parents.size() > 0)
		    {
		      // The loop walks backwards so the outermost folder comes first: [y, x] becomes x,
		      // separator, y, separator.
		      for (int i = parents.size()-1; i >= 0; i--)
		      {
		        sb.append(parents.get(i)
		                  + NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator());
		      }
		    }
		    return sb.toString();
		  }
		  public int getRelativeNestedLevel()
		  {
		    return parents.size();
		  }
}

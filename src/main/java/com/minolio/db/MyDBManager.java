/*
 * Copies the bundled raw resource citychina into the app's database directory as cityinfo.db, so
 * it can be opened as a database. copyDatabase creates the directory if needed and copies only
 * when the target file has zero length. readDB streams the resource into the open output file in
 * 400000-byte chunks.
 */
package com.minolio.db;

import android.content.Context;
import android.os.Environment;

import com.minolio.mylife.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDBManager {
	public final static String PACKAGE_NAME="com.minolio.mylife";
	public final static String DB_NAME="cityinfo.db";
	/**
	 * With a data directory of "/data" this gives "/data/data/com.minolio.mylife/databases".
	 */
	public final static String DB_PATH = "/data"+Environment.getDataDirectory().getAbsolutePath()+"/"+PACKAGE_NAME+"/databases"; 
	private Context context;   
	/**
	 * One array of this size is allocated per copy and reused for every read.
	 */
	private final int BUFFER_SIZE = 400000; 
 
    public MyDBManager(Context _context)
    {   
          context = _context;   
    } 
    
    public void copyDatabase()
    {   
        // The parent folder of the path the platform gives for DB_NAME.
        File dir = context.getDatabasePath(DB_NAME).getParentFile();
        if (!dir.isDirectory()) 
        {   
            // mkdir creates only the last folder level, not any missing parents.
            dir.mkdir(); 
        }   
         
        String fullstring = dir + "/" + DB_NAME;
        try
        {   
        	File filedb = new File(fullstring);
        	// length() is 0 both for an empty file and for one that does not exist, so either case
        	// triggers the copy.
        	if(filedb.length() == 0)
        	{
	         //Open the target db file as the output stream  
	         FileOutputStream os=new FileOutputStream(fullstring);   
	         byte[] buffer=new byte[BUFFER_SIZE];       
	         readDB(os, buffer, R.raw.citychina);       
	       //Close the stream   
	         os.close();
        	}
        } 
        catch (FileNotFoundException e1)
        {   
            // A failure to open the output is only printed, and no database is written.
            e1.printStackTrace();   
        }   
        catch(IOException e)
        {   
            e.printStackTrace();   
            // A copy cut short is removed, so the next call copies again.
            new File(fullstring).delete();
        }   
    }  
    
    private void readDB(FileOutputStream os,byte[] buffer,int id) throws IOException
    {
    	InputStream is = context.getResources().openRawResource(id); //取得数据库    
        
        int count = 0;             
        // read returns -1 at the end of the stream, which ends the loop; each chunk writes only
        // the count bytes actually read.
        while((count = is.read(buffer)) > 0)
        {
        	os.write(buffer, 0, count);  
        }       
      //Close the stream   
        is.close();
    }
}

package de.calnovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * target will be created if necessary.
     * 
     * @param source
     * @param target
     * @throws FileNotFoundException 
     */
    public static void copyFile( File source, File target ) throws FileNotFoundException {
        // copyOrThrow closes both streams. Read and write errors are rethrown without being
        // declared.
        FileInputStream in = new FileInputStream( source );
        try {
            StreamUtils.copyOrThrow( in, new FileOutputStream( target ));
        } finally {
            StreamUtils.closeQuietly( in );
        }
    }
    /**
     * Deletes a file or directory and all it's content.
     * 
     * Symbolic links aren't followed. Only the link itself will be removed.
     * 
     * @param file
     * @return false if the file or directory couldn't be deleted.
     */
    public static boolean deleteRecursively( File file ) {
        // A missing file counts as deleted. A plain delete is tried first, which handles files and
        // empty directories. Only if it fails are a directory's children removed, with their
        // results ignored, before the directory is deleted again.
        boolean deleted = !file.exists() || file.delete();
        if( !deleted ) {
            if( file.isDirectory() ) {
                File[] files = file.listFiles();
                int c = files.length;
                for( int f = 0; f < c; f++ ) {
                    deleteRecursively( files[f]);
                }
                deleted = file.delete();
            }
        }
        return deleted;
    }
    /**
     * @param source The source file or directory that should be copied.
     * @param target The target location.
     * @throws IOException When something wasn't working out as expected. Related resources are closed correctly.
     */
    public static void copyRecursively( File source, File target ) throws IOException {
        // A missing source does nothing. A file in the target's place is deleted first. An
        // existing target directory is merged into, keeping any files the source lacks.
        if( source.exists() ) {
            if( target.isFile()) {
                if( !target.delete()) {
                    throw new IOException( "Could not copy source file, because target file already exists and could not be deleted " + target );
                }
            }
            if( source.isDirectory()) {
                if( !( target.exists() || target.mkdirs() )) {
                    throw new IOException( "Could not create target directory " + target + " to copy source directory." );
                }
                File[] children = source.listFiles();
                int c = children.length;
                for( int f = 0; f < c; f++ ) {
                    File srcChild = children[f];
                    copyRecursively( srcChild, new File( target, srcChild.getName() ));
                }
            } else {
                copyFile( source, target );
            }
        }
    }
}

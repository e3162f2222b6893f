package com.zalrilio.chart.TA;

import java.applet.Applet;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 *
 * An instance of JarResources loads all of the resources
 * contained in a jar-file, and make them retrievable
 * through the getResource("filename") call.
 *
 *
 */

public class JarResources {

    // jar resource mapping tables
    private Hashtable htSizes = new Hashtable();
    /**
     * Maps an entry name to its bytes. Directory entries are never stored.
     */
    private Hashtable htJarContents = new Hashtable();
    // a jar file
    private String resourceName;

    /**
     * creates a JarResources.  It extracts all resources from a Jar
     * into an internal hashtable, keyed by resource names.
     */
    public JarResources(Applet applet, String resourceName) {
        this.resourceName = resourceName;
        load();
    }


    /**
     * This tries the working directory first, then the class path. The leading "/" makes the class
     * path name absolute, not package-relative.
     */
    private InputStream openStream(String resourceName){
        InputStream is = null;
        try {
            // first look under the current directory
            String userDir = System.getProperty("user.dir");
            is = new FileInputStream(userDir + System.getProperty("file.separator") + resourceName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // then fall back to the class path
                is = getClass().getResourceAsStream("/"+resourceName);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return is;
    }
    /**
     * Extracts jar resource contents into the 
     * internal hashtable, keyed by resource names.
     */


    private void load() {
        InputStream in = null;
        try {
            in = this.openStream(this.resourceName);

            // first iter gets file size
            java.io.BufferedInputStream bin = new java.io.BufferedInputStream(in);
            java.util.zip.ZipInputStream zin = new java.util.zip.ZipInputStream(bin);

            java.util.zip.ZipEntry ze = null;

            // First pass: an entry's size may be -1 until its data has been read through.
            // closeEntry() reads to the end, after which the size is recorded.
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                } else {
                    zin.closeEntry();
                    int size = (int) ze.getSize();

                    htSizes.put(ze.getName(), new Integer(size));
                }

            }
            zin.close();
            // DON'T FORGET TO CLOSE THE RESOURCE STREAM
            in.close();

            // input is the entire jar file as a stream
            in = this.openStream(this.resourceName);
            bin = new java.io.BufferedInputStream(in);
            zin = new java.util.zip.ZipInputStream(bin);

            ze = null;

            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                } else {

                    int size = (int) ze.getSize();
                    // -1 means unknown size.
                    if (size == -1) {
                        // This falls back to the size learned in the first pass.
                        size = ((Integer) htSizes.get(ze.getName())).intValue();
                    }

                    byte[] b = new byte[size];
                    int rb = 0;
                    int chunk = 0;
                    while ((size - rb) > 0) {
                        chunk = zin.read(b, rb, size - rb);
                        // If the entry ends early, the rest of b stays zero.
                        if (chunk == -1) {
                            break;
                        }
                        rb += chunk;
                    }

                    // add to internal resource hashtable
                    htJarContents.put(ze.getName(), b);
                }
            }
            zin.close();

        } catch (java.io.FileNotFoundException ex) {
            // Errors are only printed; entries loaded before the failure remain available.
            ex.printStackTrace();
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * null return means that the resource doesn't exist
     */
    public byte[] getResource(String name) {
        // The key is the entry name exactly as stored in the archive, including its path.
        return (byte[]) htJarContents.get(name);
    }

}

package torsatec.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads single entries of a zip resource that lies beside an anchor class.
 */
public class ResourceLoader
{
    /**
     * The bytes of the entry directory + name in the zip resource zipName; null when the entry is
     * absent.
     */
    public static byte[] loadZipEntry(Class anchor, String zipName, String directory, String name)
    {
        String entryName = new StringBuffer(directory).append(name).toString();
        try
        {
            InputStream in = anchor.getResourceAsStream(zipName);
            ZipInputStream zip = new ZipInputStream(in);
            try
            {
                ZipEntry entry;
                while((entry = zip.getNextEntry()) != null)
                {
                    if(entry.getName().equals(entryName))
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while((n = zip.read(buffer)) > 0)
                            bytes.write(buffer, 0, n);
                        return bytes.toByteArray();
                    }
                }
                return null;
            }
            finally
            {
                zip.close();
            }
        }
        catch(IOException e)
        {
            throw new RuntimeException(new StringBuffer("Cannot read ").append(zipName).toString(), e);
        }
    }
}

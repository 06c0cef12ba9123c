/*
 * Loads strings.properties from the class path into a static Properties object and returns its
 * values re-decoded as UTF-8.
 */
package com.lorletia.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class StringsProperties
{
    private static final String propertiesFile = "strings.properties";
    /**
     * Static, so every instance shares it and each construction loads the file again into the same
     * object.
     */
    private static final Properties prop = new Properties();

    public StringsProperties()
    {
        InputStream is = null;
        try
        {
            is = StringsProperties.class.getClassLoader().getResourceAsStream(propertiesFile);
            // Properties.load(InputStream) reads the bytes as ISO-8859-1, which getValue then
            // reverses.
            prop.load(is);
        }
        catch (Exception e){}
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e){}
        }
    }

    /**
     * 通过键值获取属性文件中对应的内容（注：返回值已進行編碼轉換）
     * @param key
     * @return
     */
    public String getValue(String key)
    {
        String value = "";
        try
        {
            value = prop.getProperty(key);
            // Encoding back to ISO-8859-1 recovers the original bytes, which are then decoded as
            // UTF-8, so a UTF-8 file gives correct text. A missing key leaves value null, getBytes
            // throws, and null is returned.
            byte[] bytes = value.getBytes("iso-8859-1");
            value = new String(bytes,"UTF-8");
        }
        catch (Exception e) {}

        return value;
    }
}

package com.lk.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetResourceTest {

    @Test
    public void settingsPointAtThisMachine() {
        assertTrue(GetResource.getResource("servicesURL").startsWith("http://127.0.0.1:"));
        assertTrue(GetResource.getResource("downloadURL").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void codeTablesNameTheirCodes() {
        assertEquals("男", GetResource.getResource("person/", "xb.properties", "1"));
        assertEquals("古江巴格街道第一社区", GetResource.getResource("unit/", "sssq.properties", "6532019Q0101"));
        // Address tables go through getAddressResource, with the same folder and file form.
        assertEquals("号", GetResource.getAddressResource("address/", "mphz.properties", "001"));
        assertEquals("流动人口", GetResource.getProperties("/assets/dictproperties/person/rylb.properties", "2"));
    }

    @Test
    public void unknownCodeKeyOrTableGivesEmptyText() {
        assertEquals("", GetResource.getResource("person/", "xb.properties", "7"));
        assertEquals("", GetResource.getResource("person/", "xb.properties", null));
        assertEquals("", GetResource.getAddressResource("address/", "mphz.properties", "000"));
        // A missing table file gives empty text, just as an unknown or null code does.
        assertEquals("", GetResource.getResource("person/", "nosuch.properties", "1"));
    }
}

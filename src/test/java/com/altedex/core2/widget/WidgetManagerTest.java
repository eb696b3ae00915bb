/*
 * Checks WidgetManager.dependValid with plugins built by hand in setUp, which JUnit runs before
 * each test method. testDependValid reuses pluginB1_1 across four steps, so each step sees the
 * dependencies added by the steps before it until setDepends replaces the list.
 */
package com.altedex.core2.widget;

import com.altedex.core2.widget.bean.Depend;
import com.altedex.core2.widget.bean.Plugin;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class WidgetManagerTest extends TestCase {
    
    Plugin pluginA1_1;
    Depend dependA1_1;
    Plugin pluginA1_2;
    Depend dependA1_2;
    Plugin pluginB1_1;
    Depend dependC1_1;
    

    protected void setUp() throws Exception {
        pluginA1_1 = new Plugin();
        pluginA1_1.setName("A");
        pluginA1_1.setVersion("1.1");
        dependA1_1 = new Depend();
        dependA1_1.setName("A");
        dependA1_1.setVersion("1.1");
        
        pluginA1_2 = new Plugin();
        pluginA1_2.setName("A");
        pluginA1_2.setVersion("1.2");
        dependA1_2 = new Depend();
        dependA1_2.setName("A");
        dependA1_2.setVersion("1.2");

        pluginB1_1 = new Plugin();
        pluginB1_1.setName("B");
        pluginB1_1.setVersion("1.1");
        dependC1_1 = new Depend();
        dependC1_1.setName("C");
        dependC1_1.setVersion("1.1");
    }
    
    /**
     * 1、B依赖A 1.1，已有A 1.1：true
     * 2、B再依赖A 1.2，仅有A 1.1：false
     * 3、B无依赖：true
     * 4、B依赖不存在的C：false
     */
    public void testDependValid(){
        List plugins=new ArrayList();
        pluginB1_1.addDepend(dependA1_1);
        plugins.add(pluginA1_1);
        plugins.add(pluginB1_1);
        assertEquals(WidgetManager.dependValid(plugins), true);
        
        
        // B now needs both A 1.1 and A 1.2; compareVersion(1.1, 1.2) is negative, so the check
        // fails.
        pluginB1_1.addDepend(dependA1_2);
        assertEquals(WidgetManager.dependValid(plugins), false);
        
        // A new empty list drops both dependencies.
        pluginB1_1.setDepends(new ArrayList());
        assertEquals(WidgetManager.dependValid(plugins), true);
        
        pluginB1_1.addDepend(dependC1_1);
        // C is not among the plugins, so the name lookup fails before any version comparison.
        assertEquals(WidgetManager.dependValid(plugins), false);
        
    }

}

package com.fenriren.platform.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("scriptService")
public class ScriptService {
	/** Runs the Groovy script with the map's entries (the map may be null) as its variables; returns its value. */
	public Object parseGroovyScript(String script, Map variables) {
		return new GroovyShell(new Binding(variables)).evaluate(script);
	}
}

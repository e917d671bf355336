package app.gl;

import m6.m_2;

public class EffectStage {
    public final int index;
    public boolean dirty;
    public final boolean exclusive;
    public final m_2[] programs;

    public EffectStage(int index, m_2... program) {
        this.index = index;
        this.exclusive = false;
        this.programs = program;
    }
}

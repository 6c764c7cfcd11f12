package kr.co.callalin.toy.api.result.model;

import java.util.List;

import kr.co.callalin.mdev.reflect.NXClassInfo;

/**
 * terms may be null when the response omits it.
 */
public class NXToyPolicy extends NXClassInfo {
    public int code;
    public List<NXToyTerm> terms;
}

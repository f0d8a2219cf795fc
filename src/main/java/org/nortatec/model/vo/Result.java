/*
 * Response envelope of code, message and data; Lombok's chained setters let error() build a
 * data-less code-500 result.
 */
package org.nortatec.model.vo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public static Result<String> error(String msg) {
        return new Result<String>().setCode(500).setMsg(msg);
    }
}

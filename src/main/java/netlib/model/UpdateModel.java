/*
 * Serializable reply for the version check, adding no fields to the base reply.
 */
package netlib.model;

/**
 * 版本更新数据
 */
public class UpdateModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}

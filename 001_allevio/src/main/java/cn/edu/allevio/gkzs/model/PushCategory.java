package cn.edu.allevio.gkzs.model;

/**
 * The kind of an inbox message, sent by the server as the constant's name.
 */
public enum PushCategory {
	S_BindGkCard,
	S_ImproveWish,
	S_UpdateGkCard,
	S_UpdateMajorWish
}
